// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.dialogss;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    private static final String TOPIC_DEFAULT_MSG = "请选择一个话题";

    public static void showTopicDefaultMsg(Context context) {
        showTopicDefaultMsg(context, TOPIC_DEFAULT_MSG);
    }

    public static void showTopicDefaultMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
