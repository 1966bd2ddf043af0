/*
 * Holds the integer result code returned by ApiClient.registerDoc.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class ImageResult implements Serializable {
    private int resultcode;

    public int getResultCode() {
        return resultcode;
    }
}
