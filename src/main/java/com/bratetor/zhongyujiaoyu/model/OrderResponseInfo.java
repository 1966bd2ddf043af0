/*
 * Result code plus a single OrderInfo, the answer to submitOrder and changeOrder.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class OrderResponseInfo implements Serializable {
    private int resultcode;
    private OrderInfo result;

    public int getResultcode() {
        return resultcode;
    }

    public OrderInfo getResult() {
        return result;
    }
}
