/*
 * Serializable container for seven DayInfo values, one for each weekday from Monday to Sunday,
 * each with a getter and setter. A day that was never set stays null, so callers check each one
 * before use.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class HomeListResult implements Serializable{
    /**
     * Field names start with a capital letter. Java serialization records field names, so renaming
     * these to lower case changes the serialized form.
     */
    private DayInfo Monday;
    private DayInfo Tuesday;
    private DayInfo Wednesday;
    private DayInfo Thursday;
    private DayInfo Friday;
    private DayInfo Saturday;
    private DayInfo Sunday;

    public DayInfo getMonday() {
        return Monday;
    }

    /**
     * The parameter is lower case and the field upper case, so the assignment needs no this.
     * prefix. Renaming either to match the other would make the setter assign the parameter to
     * itself and leave the field unchanged.
     */
    public void setMonday(DayInfo monday) {
        Monday = monday;
    }

    public DayInfo getTuesday() {
        return Tuesday;
    }

    public void setTuesday(DayInfo tuesday) {
        Tuesday = tuesday;
    }

    public DayInfo getWednesday() {
        return Wednesday;
    }

    public void setWednesday(DayInfo wednesday) {
        Wednesday = wednesday;
    }

    public DayInfo getThursday() {
        return Thursday;
    }

    public void setThursday(DayInfo thursday) {
        Thursday = thursday;
    }

    public DayInfo getFriday() {
        return Friday;
    }

    public void setFriday(DayInfo friday) {
        Friday = friday;
    }

    public DayInfo getSaturday() {
        return Saturday;
    }

    public void setSaturday(DayInfo saturday) {
        Saturday = saturday;
    }

    public DayInfo getSunday() {
        return Sunday;
    }

    public void setSunday(DayInfo sunday) {
        Sunday = sunday;
    }
}
