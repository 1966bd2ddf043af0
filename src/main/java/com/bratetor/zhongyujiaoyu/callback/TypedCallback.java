/*
 * Generic listener that receives either a value of type T or a message string.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface TypedCallback<T> {
    void onValue(T value);
    void onMessage(String message);

}
