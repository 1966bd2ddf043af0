/*
 * Response wrapper holding a resultcode and five OrderInfo lists, result1 through result5, each
 * with its own getter and setter. Unset lists are null, and lists are stored and returned by
 * reference rather than copied.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;
import java.util.List;

public class OrderLoadResult implements Serializable {
    /**
     * The other wrappers here use an int code, but this one is a String. Compare it with equals,
     * and parse it before any numeric check; parsing null or non-numeric text throws.
     */
    private String resultcode;
    private List<OrderInfo> result1;
    private List<OrderInfo> result2;
    private List<OrderInfo> result3;
    private List<OrderInfo> result4;
    private List<OrderInfo> result5;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * The accessors for result2 come before those for result1 in the source; this order has no
     * effect on behavior.
     */
    public List<OrderInfo> getResult2() {
        return result2;
    }

    public void setResult2(List<OrderInfo> result2) {
        this.result2 = result2;
    }

    public List<OrderInfo> getResult1() {
        return result1;
    }

    public void setResult1(List<OrderInfo> result1) {
        this.result1 = result1;
    }

    public List<OrderInfo> getResult3() {
        return result3;
    }

    public void setResult3(List<OrderInfo> result3) {
        this.result3 = result3;
    }

    public List<OrderInfo> getResult4() {
        return result4;
    }

    public void setResult4(List<OrderInfo> result4) {
        this.result4 = result4;
    }

    public List<OrderInfo> getResult5() {
        return result5;
    }

    public void setResult5(List<OrderInfo> result5) {
        this.result5 = result5;
    }
}
