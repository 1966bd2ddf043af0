/*
 * Serializable price entry of six String fields, each with a plain getter and setter that store
 * and return the value unchanged.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class PriceResult implements Serializable {
    private String serviceid;//"服务标识",
    private String servicename;//"服务名称",
    /**
     * minmoney and maxmoney are text, and the class keeps no relation between them. A caller
     * showing a range must parse both and handle null or non-numeric values.
     */
    private String minmoney;//"服务费用",
    private String maxmoney;//"服务费用",
    private String image;//"图片标题"
    private String servicedes;

    public String getServicedes() {
        return servicedes;
    }

    public void setServicedes(String servicedes) {
        this.servicedes = servicedes;
    }

    /**
     * Returns the raw text. Compare amounts only after parsing, because as strings "9" sorts after
     * "10".
     */
    public String getMaxmoney() {
        return maxmoney;
    }

    public void setMaxmoney(String maxmoney) {
        this.maxmoney = maxmoney;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMinmoney() {
        return minmoney;
    }

    public void setMinmoney(String minmoney) {
        this.minmoney = minmoney;
    }

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }
}
