/*
 * Serializable pair of a UmConfig and a UmMsgBox. msg_box keeps its underscore both in the field
 * and in getMsg_box and setMsg_box.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class UmResult implements Serializable{
    private UmConfig config;
    private UmMsgBox msg_box;

    public UmMsgBox getMsg_box() {
        return msg_box;
    }

    public void setMsg_box(UmMsgBox msg_box) {
        this.msg_box = msg_box;
    }

    public UmConfig getConfig() {
        return config;
    }

    public void setConfig(UmConfig config) {
        this.config = config;
    }
}
