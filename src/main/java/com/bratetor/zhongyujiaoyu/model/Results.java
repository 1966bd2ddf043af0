package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class Results implements Serializable {
    private int resultcode;
    private UserInfo result;

    public int getResultscode() {
        return resultcode;
    }

    public void setResultscode(int resultcode) {
        this.resultcode = resultcode;
    }

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
