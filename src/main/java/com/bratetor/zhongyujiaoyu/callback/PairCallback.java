/*
 * Listener that receives a pair of strings: a uid and a URL.
 */
package com.bratetor.zhongyujiaoyu.callback;

public interface PairCallback {
    void onPair(String uid, String url);
}
