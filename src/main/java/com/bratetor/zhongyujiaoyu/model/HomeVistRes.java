/*
 * Serializable holder for one homevisitlist String, which is stored and returned as is, without
 * parsing.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class HomeVistRes implements Serializable {
    private String homevisitlist;

    public String getHomevisitlist() {
        return homevisitlist;
    }

    public void setHomevisitlist(String homevisitlist) {
        this.homevisitlist = homevisitlist;
    }
}
