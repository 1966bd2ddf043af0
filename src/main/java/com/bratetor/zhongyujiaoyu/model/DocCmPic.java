/*
 * Serializable pair of an umid and a picture URL string, both stored and returned as given with no
 * validation. Either is null until set.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class DocCmPic implements Serializable{
    private String umid;

    private String picUrl;

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
