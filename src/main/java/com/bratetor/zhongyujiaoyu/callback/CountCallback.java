/*
 * Listener that receives a single integer count from whoever invokes it.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface CountCallback {
    void onCount(int count);
}
