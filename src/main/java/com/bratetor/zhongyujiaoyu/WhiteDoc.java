/*
 * Application subclass that starts the app. It publishes itself as the static instance and as the
 * app context, and can point the network client at another server. It then sets up the crash
 * handler, the community SDK and both chat helpers, and listens for broadcasts that end the
 * session. It also owns one lazily built Volley request queue. All queued requests share that
 * queue, and so does the image loader, whose memory cache holds bitmaps keyed by URL.
 */
package com.bratetor.zhongyujiaoyu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.CrashHandler;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.hyphenate.chat.EMOptions;
import com.umeng.comm.core.CommunitySDK;

/**
 * The application: one Volley request queue and image loader, the community SDK, and the IM.
 * The system property "clinic.server" (e.g. http://127.0.0.1:8765) points the app at another server.
 */
public class WhiteDoc extends Application {
    private static final String DEFAULT_TAG = "WhiteDoc";
    private static WhiteDoc instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private CommunitySDK communitySDK;

    public static WhiteDoc getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because CacheStore and the DAOs read AppConfig.appContext, and other code
        // reaches the app through getInstance().
        instance = this;
        AppConfig.appContext = this;
        // An unset or empty property keeps the network client's default URLs; a server S gives
        // baseUrl S + "/bg/" and codePath S + "/comm/code.php".
        String server = System.getProperty("clinic.server");
        if (!TextUtils.isEmpty(server)) {
            com.bratetor.zhongyujiaoyu.network.ApiClient.baseUrl = server + "/bg/";
            com.bratetor.zhongyujiaoyu.network.ApiClient.codePath = server + "/comm/code.php";
        }
        new CrashHandler();
        communitySDK = CommunitySDK.getInstance(this);
        com.bratetor.zhongyujiaoyu.chat2.ChatHelper.getInstance().init(this, new EMOptions());
        ChatHelper.init(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_demo_delete2");
        filter.addAction("action_demo_delete");
        // The receiver is a field initialized when the object is constructed, so it already exists
        // by the time onCreate registers it.
        registerReceiver(logoutReceiver, filter);
    }

    // 退出登录或注册完成(action_demo_delete2)、在别处登录(action_demo_delete)：关闭旧会话的界面，回到登录页
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiving context is not an activity, so NEW_TASK is required to start one;
            // CLEAR_TASK removes every screen of the old session, so Back cannot return to them.
            startActivity(new Intent(WhiteDoc.this, LoginMyActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    };

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to DEFAULT_TAG, so every request carries a tag that
        // RequestQueue.cancelAll(tag) can match.
        req.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, DEFAULT_TAG);
    }

    /**
     * Built on the same queue as addToRequestQueue, so image fetches and API calls share the same
     * network threads.
     */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // This LruCache counts entries, not bytes, because sizeOf is not overridden: it
                // holds at most 20 bitmaps and evicts the least recently used first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public CommunitySDK getCommunitySDK() {
        return communitySDK;
    }
}
