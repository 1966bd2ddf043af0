/*
 * Serializable profile of the community user. name and gender are public fields, and
 * ApiClient.registerDoc reads name directly; iconUrl has a getter and age only a setter.
 * Serializing it also needs CommUser.Gender to be serializable.
 */
package com.bratetor.zhongyujiaoyu.model;

import com.umeng.comm.core.beans.CommUser;

import java.io.Serializable;

/**
 * The logged-in community user, cached with Java serialization under "cm_userinfo".
 */
public class MyCommUser implements Serializable {
    public String name;
    private String iconUrl;
    private int age;
    public CommUser.Gender gender;

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(CommUser.Gender gender) {
        this.gender = gender;
    }
}
