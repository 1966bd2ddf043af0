/*
 * Serializable record of 18 String fields, each with a getter and setter that store and return the
 * value unchanged, with no parsing or checks. Unset fields are null, and no serialVersionUID is
 * declared, so changing the fields changes the computed ID and breaks deserialization of older
 * objects.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String phone;
    /**
     * pwd is an ordinary field, not transient, so serializing this object writes its value along
     * with the others.
     */
    private String pwd;
    private String uid;

    /**
     * groupid, docdp, hos, officephone and title match field names in DocInfo, and umid matches
     * DocCmPic. The classes are still separate, and nothing here copies values between them.
     */
    private String groupid;
    private String nickname;
    private String umid;
    /**
     * age, price, star, balance and dealProbability are text as well. Arithmetic on them needs
     * parsing, which throws NumberFormatException on empty or non-numeric values.
     */
    private String age;
    /**
     * homevisitlist also appears in HomeVistRes. Here too it is one String with no parsing.
     */
    private String homevisitlist;
    private String docdp;
    private String price;
    private String officephone;
    private String star;
    private String balance;
    private String dealProbability;
    /**
     * online and doctorStatus are text, not boolean, so their values must be compared with equals.
     */
    private String online;
    private String doctorStatus;
    private String hos;
    private String title;

    /**
     * Each getter returns null for a field that was never set.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHomevisitlist() {
        return homevisitlist;
    }

    public void setHomevisitlist(String homevisitlist) {
        this.homevisitlist = homevisitlist;
    }

    public String getDocdp() {
        return docdp;
    }

    public void setDocdp(String docdp) {
        this.docdp = docdp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOfficephone() {
        return officephone;
    }

    public void setOfficephone(String officephone) {
        this.officephone = officephone;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDealProbability() {
        return dealProbability;
    }

    public void setDealProbability(String dealProbability) {
        this.dealProbability = dealProbability;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(String doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public String getHos() {
        return hos;
    }

    public void setHos(String hos) {
        this.hos = hos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
