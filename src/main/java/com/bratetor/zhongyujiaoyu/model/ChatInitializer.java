/*
 * Initializes the shared EMClient with the given Context and a freshly built EMOptions.
 */
package com.bratetor.zhongyujiaoyu.model;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * Starts the IM SDK.
 */
public class ChatInitializer {

    public void init(Context context) {
        EMClient.getInstance().init(context, new EMOptions());
    }
}
