/*
 * Serializable pair of officeimage and doctorlist strings. doctorlist is held as one String, not
 * as a collection, and this class never splits or parses it.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class DocListInfo implements Serializable {
    private String officeimage;
    private String doctorlist;

    public String getOfficeimage() {
        return officeimage;
    }

    public void setOfficeimage(String officeimage) {
        this.officeimage = officeimage;
    }

    public String getDoctorlist() {
        return doctorlist;
    }

    public void setDoctorlist(String doctorlist) {
        this.doctorlist = doctorlist;
    }
}
