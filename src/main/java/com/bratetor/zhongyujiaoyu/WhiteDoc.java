package com.bratetor.zhongyujiaoyu;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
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
        instance = this;
        AppConfig.appContext = this;
        String server = System.getProperty("clinic.server");
        if (!TextUtils.isEmpty(server)) {
            com.bratetor.zhongyujiaoyu.network.ApiClient.baseUrl = server + "/bg/";
            com.bratetor.zhongyujiaoyu.network.ApiClient.codePath = server + "/comm/code.php";
        }
        new CrashHandler();
        communitySDK = CommunitySDK.getInstance(this);
        com.bratetor.zhongyujiaoyu.chat2.ChatHelper.getInstance().init(this, new EMOptions());
        ChatHelper.init(this);
    }

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, DEFAULT_TAG);
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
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
