package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;
import java.util.List;

public class PriceListResult implements Serializable {
    private int reultcode;
    private List<PriceResult> result;

    public List<PriceResult> getResult() {
        return result;
    }

    public void setResult(List<PriceResult> result) {
        this.result = result;
    }

    public int getReultcode() {
        return reultcode;
    }

    public void setReultcode(int reultcode) {
        this.reultcode = reultcode;
    }
}
