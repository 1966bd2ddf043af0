/*
 * Serializable bean for one doctor's profile, carried as the result of ApiClient.findDoctors
 * inside DoctorInfoEaseList. Every field is a String, including age and expenses, so any numeric
 * use needs parsing; fields never set stay null.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class DoctorInfo implements Serializable{
    private String grouptitle;
    /**
     * Same key name that ApiClient.register sends only when it is non-empty.
     */
    private String umid;
    /**
     * Kept as text, whereas ApiClient.updateAge takes an int and converts it to text.
     */
    private String age;
    private String nickname;
    private String docdp;
    private String username;
    private String hos;
    private String title;
    /**
     * A single String. Any per-day morning, afternoon and night values that DayInfo models have to
     * be parsed out of it separately.
     */
    private String homevisitlist;
    /**
     * Also text; ApiClient.setOnlineStatus takes expenses as a String too.
     */
    private String expenses;
    private String notice;
    private String url;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDocdp() {
        return docdp;
    }

    public void setDocdp(String docdp) {
        this.docdp = docdp;
    }

    public String getExpenses() {
        return expenses;
    }

    public void setExpenses(String expenses) {
        this.expenses = expenses;
    }

    public String getGrouptitle() {
        return grouptitle;
    }

    public void setGrouptitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }

    public String getHos() {
        return hos;
    }

    public void setHos(String hos) {
        this.hos = hos;
    }

    public String getHomevisitlist() {
        return homevisitlist;
    }

    public void setHomevisitlist(String homevisitlist) {
        this.homevisitlist = homevisitlist;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
