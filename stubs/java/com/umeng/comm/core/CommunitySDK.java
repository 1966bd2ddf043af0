// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners.CommListener;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.uitls.JsonObjectUtils;
import com.umeng.comm.core.utils.ResFinder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The community, kept in this process: accounts (made at the first log-in), profiles, portraits
 * (served over HTTP on 127.0.0.1), follows and feeds in memory; the topics come from topics.json
 * beside this class. Every onComplete runs on the main thread.
 */
public class CommunitySDK {
    private static final String TOPICS_FILE = "topics.json";
    private static CommunitySDK sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CommUser> mUsers = new HashMap<String, CommUser>();
    /** follower id -> ids of the users followed, in the order followed. */
    private final Map<String, Set<String>> mFollows = new HashMap<String, Set<String>>();
    /** Newest first. */
    private final List<FeedItem> mFeeds = new ArrayList<FeedItem>();
    private int mFeedSeq;
    /** Uploaded portraits (PNG) by their path on the portrait server. */
    private final Map<String, byte[]> mPortraits = new HashMap<String, byte[]>();
    private HttpServer mPortraitServer;

    private CommunitySDK(Context context) {
        mContext = context.getApplicationContext();
        ResFinder.init(mContext);
    }

    public static synchronized CommunitySDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommunitySDK(context);
        }
        return sInstance;
    }

    /** Logs in with the app's own account id; the account is made with the given id and name on first use. */
    public void loginToUmengServerBySelfAccount(Context context, CommUser user, final LoginListener listener) {
        listener.onStart();
        if (user == null || TextUtils.isEmpty(user.id)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Response.ERR_INVALID, null);
                }
            });
            return;
        }
        // Accounts exist only in this map, so they are lost when the process ends. The real SDK
        // registers them on Umeng's servers instead.
        CommUser account = mUsers.get(user.id);
        if (account == null) {
            account = new CommUser(user.id);
            account.name = TextUtils.isEmpty(user.name) ? user.id : user.name;
            account.iconUrl = "";
            mUsers.put(account.id, account);
        }
        CommConfig.getConfig().loginedUser = account;
        final CommUser result = copy(account);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Response.OK, result);
            }
        });
    }

    /** Stores name, age and gender of the account user.id; mJsonObject is the stored user. */
    public void updateUserProfile(CommUser user, CommListener<Response> listener) {
        listener.onStart();
        Response response = new Response();
        CommUser account = user == null ? null : mUsers.get(user.id);
        if (account == null) {
            response.errCode = Response.ERR_NOT_FOUND;
        } else {
            account.name = user.name;
            account.age = user.age;
            account.gender = user.gender;
            response.mJsonObject = JsonObjectUtils.commUserToJson(account);
        }
        deliver(listener, response);
    }

    /** Stores the portrait of the logged-in user; the http address that serves it becomes the user's iconUrl. */
    public void updateUserProtrait(Bitmap portrait, FetchListener<PortraitUploadResponse> listener) {
        listener.onStart();
        PortraitUploadResponse response = new PortraitUploadResponse();
        CommUser account = CommConfig.getConfig().loginedUser;
        if (account == null) {
            response.errCode = Response.ERR_NOT_LOGGED_IN;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
            try {
                account.iconUrl = servePortrait(out.toByteArray());
                response.mJsonObject = JsonObjectUtils.commUserToJson(account);
            } catch (IOException e) {
                response.errCode = Response.ERR_INVALID;
            }
        }
        deliver(listener, response);
    }

    /**
     * Keeps an uploaded portrait and returns its address on the portrait server, an HTTP server on
     * 127.0.0.1 at a free port, started with the first upload, that serves the portraits kept.
     */
    private synchronized String servePortrait(byte[] png) throws IOException {
        if (mPortraitServer == null) {
            mPortraitServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mPortraitServer.createContext("/portraits/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body;
                    synchronized (CommunitySDK.this) {
                        body = mPortraits.get(exchange.getRequestURI().getPath());
                    }
                    if (body == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                        exchange.sendResponseHeaders(200, body.length);
                        exchange.getResponseBody().write(body);
                    }
                    exchange.close();
                }
            });
            mPortraitServer.start();
        }
        String path = "/portraits/" + (mPortraits.size() + 1) + ".png";
        mPortraits.put(path, png);
        return "http://127.0.0.1:" + mPortraitServer.getAddress().getPort() + path;
    }

    public void fetchUserProfile(String uid, FetchListener<ProfileResponse> listener) {
        listener.onStart();
        ProfileResponse response = new ProfileResponse();
        CommUser account = mUsers.get(uid);
        if (account == null) {
            response.errCode = Response.ERR_NOT_FOUND;
        } else {
            response.mJsonObject = JsonObjectUtils.commUserToJson(account);
        }
        deliver(listener, response);
    }

    /** The users uid follows; one with no account here comes with its id only. */
    public void fetchFollowedUser(String uid, FetchListener<FansResponse> listener) {
        listener.onStart();
        FansResponse response = new FansResponse();
        Set<String> followed = mFollows.get(uid);
        if (followed != null) {
            for (String id : followed) {
                CommUser account = mUsers.get(id);
                CommUser user = account == null ? new CommUser(id) : copy(account);
                user.isFollowed = true;
                response.result.add(user);
            }
        }
        deliver(listener, response);
    }

    /** The logged-in user follows user.id. */
    public void followUser(CommUser user, FetchListener<Response> listener) {
        changeFollow(user, true, listener);
    }

    public void cancelFollowUser(CommUser user, FetchListener<Response> listener) {
        changeFollow(user, false, listener);
    }

    private void changeFollow(CommUser user, boolean follow, FetchListener<Response> listener) {
        listener.onStart();
        Response response = new Response();
        CommUser me = CommConfig.getConfig().loginedUser;
        if (me == null) {
            response.errCode = Response.ERR_NOT_LOGGED_IN;
        } else if (user == null || TextUtils.isEmpty(user.id)) {
            response.errCode = Response.ERR_INVALID;
        } else {
            Set<String> followed = mFollows.get(me.id);
            if (followed == null) {
                followed = new LinkedHashSet<String>();
                mFollows.put(me.id, followed);
            }
            if (follow) {
                followed.add(user.id);
            } else {
                followed.remove(user.id);
            }
        }
        deliver(listener, response);
    }

    /** mJsonObject is {"items": [...]} from topics.json, each with its current feed_count. */
    public void fetchTopics(FetchListener<TopicResponse> listener) {
        listener.onStart();
        TopicResponse response = new TopicResponse();
        try {
            JSONObject topics = new JSONObject(readTopicsFile());
            JSONArray items = topics.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("feed_count", countFeeds(item.optString("id")));
            }
            response.mJsonObject = topics;
        } catch (IOException | JSONException e) {
            response.errCode = Response.ERR_NOT_FOUND;
        }
        deliver(listener, response);
    }

    /** All feeds, newest first. */
    public void fetchRealTimeFeed(FetchListener<FeedsResponse> listener) {
        listener.onStart();
        FeedsResponse response = new FeedsResponse();
        response.result.addAll(mFeeds);
        deliver(listener, response);
    }

    /** Stores a feed of the logged-in user under its topics. */
    public void postFeed(FeedItem feed, FetchListener<Response> listener) {
        listener.onStart();
        Response response = new Response();
        if (feed.creator == null || CommConfig.getConfig().loginedUser == null) {
            response.errCode = Response.ERR_NOT_LOGGED_IN;
        } else if (feed.topics.isEmpty()) {
            response.errCode = Response.ERR_INVALID;
        } else {
            feed.id = String.valueOf(++mFeedSeq);
            feed.publishTime = String.valueOf(System.currentTimeMillis());
            mFeeds.add(0, feed);
        }
        deliver(listener, response);
    }

    private long countFeeds(String topicId) {
        long count = 0;
        for (FeedItem feed : mFeeds) {
            for (Topic topic : feed.topics) {
                if (topicId.equals(topic.id)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private String readTopicsFile() throws IOException {
        InputStream in = getClass().getResourceAsStream(TOPICS_FILE);
        if (in == null) {
            throw new IOException(TOPICS_FILE + " not found");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static CommUser copy(CommUser user) {
        CommUser copy = new CommUser(user.id);
        copy.name = user.name;
        copy.iconUrl = user.iconUrl;
        copy.age = user.age;
        copy.gender = user.gender;
        copy.permisson = user.permisson;
        return copy;
    }

    private <T> void deliver(final FetchListener<T> listener, final T response) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private <T> void deliver(final CommListener<T> listener, final T response) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /**
     * Each answer is posted to the main thread straight away, with no network delay. In the real
     * SDK, answers come after a round trip to Umeng's servers.
     */
    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
