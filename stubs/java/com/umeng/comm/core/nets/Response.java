// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.nets;

import org.json.JSONObject;

public class Response {
    public static final int OK = 0;
    public static final int ERR_NOT_LOGGED_IN = 20001;
    public static final int ERR_NOT_FOUND = 20002;
    public static final int ERR_INVALID = 20003;

    /** 0 is success. */
    public int errCode = OK;
    public JSONObject mJsonObject = new JSONObject();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + ", json=" + mJsonObject + "}";
    }
}
