/*
 * Result code plus one String result; returned by requestPayment and the three online-status
 * calls.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class OrderPay implements Serializable {
    private int resultcode;
    private String result;

    public int getResultcode() {
        return resultcode;
    }

    public String getResult() {
        return result;
    }
}
