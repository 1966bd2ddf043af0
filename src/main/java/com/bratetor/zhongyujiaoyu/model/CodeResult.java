/*
 * Holds the integer code returned by ApiClient.requestCode.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class CodeResult implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }
}
