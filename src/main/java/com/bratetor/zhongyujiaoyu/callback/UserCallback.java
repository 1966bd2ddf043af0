/*
 * Listener that receives a uid together with a CommUser result object.
 */
package com.bratetor.zhongyujiaoyu.callback;

import com.umeng.comm.core.beans.CommUser;

public interface UserCallback {
    void onUserResult(String uid,CommUser result);
}
