// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
