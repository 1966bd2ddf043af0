/*
 * Serializable holder for three text values: days, daysInfo and time. Each is read and written
 * through a plain getter and setter with no checks, so any of them stays null until set.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class DaysInfo implements Serializable{
    private String days;
    private String daysInfo;

    private String time;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDaysInfo() {
        return daysInfo;
    }

    public void setDaysInfo(String daysInfo) {
        this.daysInfo = daysInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
