/*
 * Answer of ApiClient.findDoctors: a result code plus one DoctorInfo, not a list.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class DoctorInfoEaseList implements Serializable {
    private int resultcode;
    private DoctorInfo result;

    public int getResultcode() {
        return resultcode;
    }

    public DoctorInfo getResult() {
        return result;
    }
}
