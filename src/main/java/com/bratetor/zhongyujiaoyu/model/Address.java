/*
 * Serializable bean for one stored address, so it can travel whole as a Serializable extra in an
 * Intent or Bundle. Every field has a plain getter and setter with no checks.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

/**
 * One row of the local address table (d.AddressDao); address holds the region, postcode the
 * street detail, defadd "1" marks the default address.
 */
public class Address implements Serializable {
    /**
     * Row key; as an int it reads 0 when never set.
     */
    private int id;
    private String name;
    private String phone;
    private String address;
    private String postcode;
    /**
     * A String compared as text, and null when never set.
     */
    private String defadd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getDefadd() {
        return defadd;
    }

    public void setDefadd(String defadd) {
        this.defadd = defadd;
    }
}
