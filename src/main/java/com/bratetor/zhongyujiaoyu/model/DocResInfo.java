/*
 * Response wrapper pairing an int resultcode with a list of DoctorInfo. The setter stores the
 * caller's list itself and the getter returns that same list, so a change through either reference
 * is visible to both.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;
import java.util.List;

public class DocResInfo implements Serializable {
    private int resultcode;
    private List<DoctorInfo> result;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public List<DoctorInfo> getResult() {
        return result;
    }

    public void setResult(List<DoctorInfo> result) {
        this.result = result;
    }
}
