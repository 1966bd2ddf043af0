package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

/**
 * The answer of register.php; reultcode is the server's key as it spells it.
 */
public class TestModel implements Serializable{
    private int reultcode;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getResultcode() {
        return reultcode;
    }

    public void setResultcode(int reultcode) {
        this.reultcode = reultcode;
    }
}
