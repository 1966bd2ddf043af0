/*
 * Response wrapper pairing an int resultcode with a list of DocListInfo. The list is stored and
 * returned by reference, and result is null until set.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;
import java.util.List;

public class KsListResult implements Serializable {
    private int resultcode;
    private List<DocListInfo> result;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public List<DocListInfo> getResult() {
        return result;
    }

    public void setResult(List<DocListInfo> result) {
        this.result = result;
    }
}
