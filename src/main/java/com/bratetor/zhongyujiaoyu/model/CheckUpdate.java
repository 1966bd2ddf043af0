/*
 * Answer of ApiClient.checkVersion: a result code, two version codes, a version name, remark text
 * and a URL. There are getters but no setters, so values get in only through reflective parsing.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class CheckUpdate implements Serializable {
    private int resultcode;
    private int versioncode;
    private int mincode;
    private String versionname;
    private String remark;
    private String url;

    public int getResultcode() {
        return resultcode;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public int getMincode() {
        return mincode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
