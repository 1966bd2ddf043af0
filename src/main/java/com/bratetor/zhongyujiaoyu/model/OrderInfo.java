/*
 * Serializable record of one order as 32 String fields, each with a getter and setter that store
 * and return the value unchanged. No field is parsed, validated or derived from another, so
 * amounts, dates, flags and IDs all stay text, and any unset field is null. No serialVersionUID is
 * declared, so Java serialization computes one from the class shape. Adding, removing or retyping
 * a field therefore makes objects serialized before the change fail to deserialize.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * The fields are declared in two groups, the first 15 here and 17 more below. The accessors
     * follow declaration order, so a field's getter and setter can be found by its position.
     */
    private String address;
    /**
     * builddate and the other date fields are plain text with no format enforced. Text order
     * matches time order only for fixed-width formats; for example, "9" sorts after "10" as a
     * string.
     */
    private String builddate;
    private String docusername;
    /**
     * ifpay and ifsend are String, not boolean, so compare them with equals. == on two Strings
     * tests identity, not content.
     */
    private String ifpay;
    private String ifsend;
    private String olpaytype;
    private String orderstatus;
    private String othersay;
    private String paydate;
    private String payid;
    private String postalcode;
    private String paytype;
    private String posttime;
    private String sendtype;
    /**
     * The total stays text. Turning "0.10" into a double cannot keep it exact, while new
     * BigDecimal("0.10") does.
     */
    private String totalmoney;

    /**
     * The second group of 17 fields, declared apart from the first 15; their accessors follow in
     * the same order.
     */
    private String fid;
    private String closedate;
    private String email;
    /**
     * id, fid, pid and uid are all String, so an ID keeps any leading zeros, and two IDs must be
     * compared with equals.
     */
    private String id;
    private String mobphone;
    private String oicq;
    private String paymessage;
    private String pid;
    private String serviceiddescription;
    private String servicemessage;
    private String sex;
    private String statime;
    private String style;
    private String telphone;
    private String uid;
    private String truename;
    private String username;

    /**
     * Every getter returns the field as stored, or null if it was never set. Every setter
     * overwrites the field, null included.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBuilddate() {
        return builddate;
    }

    public void setBuilddate(String builddate) {
        this.builddate = builddate;
    }

    public String getDocusername() {
        return docusername;
    }

    public void setDocusername(String docusername) {
        this.docusername = docusername;
    }

    public String getIfpay() {
        return ifpay;
    }

    public void setIfpay(String ifpay) {
        this.ifpay = ifpay;
    }

    public String getIfsend() {
        return ifsend;
    }

    public void setIfsend(String ifsend) {
        this.ifsend = ifsend;
    }

    public String getOlpaytype() {
        return olpaytype;
    }

    public void setOlpaytype(String olpaytype) {
        this.olpaytype = olpaytype;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOthersay() {
        return othersay;
    }

    public void setOthersay(String othersay) {
        this.othersay = othersay;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    /**
     * Returns the raw text, which may be null or not a number. new BigDecimal on it then throws
     * NullPointerException or NumberFormatException.
     */
    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getClosedate() {
        return closedate;
    }

    public void setClosedate(String closedate) {
        this.closedate = closedate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobphone() {
        return mobphone;
    }

    public void setMobphone(String mobphone) {
        this.mobphone = mobphone;
    }

    public String getOicq() {
        return oicq;
    }

    public void setOicq(String oicq) {
        this.oicq = oicq;
    }

    public String getPaymessage() {
        return paymessage;
    }

    public void setPaymessage(String paymessage) {
        this.paymessage = paymessage;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getServiceiddescription() {
        return serviceiddescription;
    }

    public void setServiceiddescription(String serviceiddescription) {
        this.serviceiddescription = serviceiddescription;
    }

    public String getServicemessage() {
        return servicemessage;
    }

    public void setServicemessage(String servicemessage) {
        this.servicemessage = servicemessage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatime() {
        return statime;
    }

    public void setStatime(String statime) {
        this.statime = statime;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
