/*
 * Generic listener that receives either a typed value or a text message.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface DataCallback<T> {
    void onValue(T value);
    void onMessage(String message);
}
