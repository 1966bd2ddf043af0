/*
 * Serializable record of ten String fields, each with a getter and setter that store and return
 * the value unchanged. Nothing is validated or derived, so unset fields stay null. No
 * serialVersionUID is declared, so adding or removing a field changes the computed ID, and objects
 * serialized before the change then fail to deserialize.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class DocInfo implements Serializable{
    /**
     * Holds whatever text is set; this class neither encodes nor decodes it.
     */
    private String base64;
    private String docdp;
    private String groupid;
    private String hos;
    /**
     * Kept as String, which preserves leading zeros and letters that a numeric type would lose.
     */
    private String idCard;
    private String officephone;
    private String proCard;
    private String title;
    private String udid;
    private String username;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getDocdp() {
        return docdp;
    }

    public void setDocdp(String docdp) {
        this.docdp = docdp;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getHos() {
        return hos;
    }

    public void setHos(String hos) {
        this.hos = hos;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getOfficephone() {
        return officephone;
    }

    public void setOfficephone(String officephone) {
        this.officephone = officephone;
    }

    public String getProCard() {
        return proCard;
    }

    public void setProCard(String proCard) {
        this.proCard = proCard;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
