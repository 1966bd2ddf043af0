/*
 * Same shape as Result, but the field is spelled resultcode in lower case, so the two classes
 * serialize under different field names.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class Results implements Serializable {
    private int resultcode;
    private UserInfo result;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
