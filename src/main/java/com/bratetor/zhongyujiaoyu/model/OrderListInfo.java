package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;
import java.util.List;

public class OrderListInfo implements Serializable {
    private int resultcode;
    private List<OrderInfo> result;

    public int getResultcode() {
        return resultcode;
    }

    public List<OrderInfo> getResult() {
        return result;
    }
}
