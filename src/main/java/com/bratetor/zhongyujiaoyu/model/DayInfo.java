/*
 * Serializable bean with three nullable String slots, each with a getter and a setter.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

/**
 * 一天的出诊时段（上午/下午/晚上），homevisitlist 中每天的值
 */
public class DayInfo implements Serializable {
    /**
     * The slots are free text; nothing here checks their values or ties them to a date.
     */
    private String morning;
    private String afternoon;
    private String night;

    public String getMorning() {
        return morning;
    }

    public void setMorning(String morning) {
        this.morning = morning;
    }

    public String getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(String afternoon) {
        this.afternoon = afternoon;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }
}
