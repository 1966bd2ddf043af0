/*
 * Listener with a single no-argument method that signals work has finished.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface SimpleCallback {
    void onFinish();
}
