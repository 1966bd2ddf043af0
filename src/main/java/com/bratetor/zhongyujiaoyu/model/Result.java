/*
 * Response wrapper with an int code and one UserInfo. The field is spelled resultCode in camel
 * case, while the accessors are named getResultcode and setResultcode.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class Result implements Serializable {
    private int resultCode;
    private UserInfo result;

    public int getResultcode() {
        return resultCode;
    }

    public void setResultcode(int resultCode) {
        this.resultCode = resultCode;
    }

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
