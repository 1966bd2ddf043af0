// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.utils;

import android.content.Context;

/** Finds the app's resources by name; CommunitySDK.getInstance sets the context. */
public class ResFinder {
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static String getString(String name) {
        return sContext.getString(find(name, "string"));
    }

    public static int getStyle(String name) {
        return find(name, "style");
    }

    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
