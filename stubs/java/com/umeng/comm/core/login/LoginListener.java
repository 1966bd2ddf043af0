// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    /** stCode 0 is success; user is the community account. */
    void onComplete(int stCode, CommUser user);
}
