// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.utils;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;

public class CommonUtils {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether a community user is logged in. */
    public static boolean isLogin(Context context) {
        return CommConfig.getConfig().loginedUser != null;
    }
}
