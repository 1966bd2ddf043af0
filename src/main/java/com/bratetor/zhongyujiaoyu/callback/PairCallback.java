package com.bratetor.zhongyujiaoyu.callback;

public interface PairCallback {
    void onPair(String name, String id);
}
