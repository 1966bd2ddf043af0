package com.bratetor.zhongyujiaoyu.network;

/**
 * The Result Handler
 *
 * @param <T> model
 */
public interface ResultHandler<T> {
    void onSuccess(T t);
    void onError(Exception e);
}
