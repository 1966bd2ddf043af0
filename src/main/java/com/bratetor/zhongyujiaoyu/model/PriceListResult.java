/*
 * Response wrapper pairing an int code with a list of PriceResult entries, stored and returned by
 * reference.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;
import java.util.List;

public class PriceListResult implements Serializable {
    private int reultcode; // the server's key, as find_price.php spells it
    private List<PriceResult> result;

    public List<PriceResult> getResult() {
        return result;
    }

    public void setResult(List<PriceResult> result) {
        this.result = result;
    }

    /**
     * The accessors are named getResultcode and setResultcode although the field is reultcode.
     * Callers use the accessor names, while serialization uses the field's name.
     */
    public int getResultcode() {
        return reultcode;
    }

    public void setResultcode(int reultcode) {
        this.reultcode = reultcode;
    }
}
