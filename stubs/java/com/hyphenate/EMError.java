// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate;

/** Error codes handed to EMCallBack.onError and EMConnectionListener.onDisconnected. */
public class EMError {
    public static final int INVALID_USER_NAME = 1;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 2;
    public static final int USER_REMOVED = 3;
}
