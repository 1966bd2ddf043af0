// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.utils;

import android.widget.Toast;

public class ToastMsg {
    public static void showShortMsgByResName(String name) {
        Toast.makeText(ResFinder.sContext, ResFinder.getString(name), Toast.LENGTH_SHORT).show();
    }
}
