package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class TestModel implements Serializable{
    private int reultcode;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getReultcode() {
        return reultcode;
    }

    public void setReultcode(int reultcode) {
        this.reultcode = reultcode;
    }
}
