/*
 * Generic listener that receives either a value of type T or a text message.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface ValueCallback<T> {
    void onValue(T value);
    void onMessage(String message);
}
