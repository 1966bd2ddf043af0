// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.beans;

public class CommConfig {
    private static final CommConfig sConfig = new CommConfig();

    /** The user of the last successful log-in. */
    public CommUser loginedUser;
    /** Longest feed text. */
    public int mFeedLen = 140;

    public static CommConfig getConfig() {
        return sConfig;
    }
}
