/*
 * Listener that tells an empty result apart from one that carries a text message.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface MessageCallback {
    void onEmpty();
    void onMessage(String message);
}
