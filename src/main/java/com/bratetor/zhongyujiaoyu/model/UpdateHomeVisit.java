/*
 * Answer of ApiClient.updateHomeVisit: a result code and one HomeVistRes object.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class UpdateHomeVisit implements Serializable {
    private int resultcode;
    private HomeVistRes result;

    public int getResultcode() {
        return resultcode;
    }

    public HomeVistRes getResult() {
        return result;
    }
}
