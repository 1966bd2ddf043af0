package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class Result implements Serializable {
    private int resultCode;
    private UserInfo result;

    public int getResultscode() {
        return resultCode;
    }

    public void setResultscode(int resultCode) {
        this.resultCode = resultCode;
    }

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
