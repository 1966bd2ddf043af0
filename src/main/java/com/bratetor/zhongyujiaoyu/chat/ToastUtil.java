/*
 * Shows messages through one shared Toast that later calls reuse. Only the first call creates it
 * from its context; after that a new message replaces the text, the same message is shown again,
 * and the context is ignored.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static String lastMessage;

    protected static Toast toast = null;
    private static long lastShowTime = 0;
    private static long currentTime = 0;

    public static void showText(Context context, String message) {

        // With a null context nothing is created, so toast stays null and the next call tries
        // again; lastMessage is not recorded on creation.
        if (toast == null) {
            if (context != null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            }
        } else {
            currentTime = System.currentTimeMillis();

            if (message.equals(lastMessage)) {

                if (currentTime - lastShowTime > 1 * 0) {

                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }

    public static void showResource(Context context, int resource_id) {
        // The context must be non-null here because the string resource is resolved before
        // showText runs.
        String message = context.getString(resource_id);

        showText(context, message);
    }
}
