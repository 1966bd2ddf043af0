// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the local IM: any non-empty user name logs in (no server, no password check);
 * callbacks come on the main thread.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private Context context;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The options argument is ignored and only the context is kept, unlike the real SDK, whose
     * init configures itself from EMOptions, app key included.
     */
    public void init(Context context, EMOptions options) {
        this.context = context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    /**
     * Listeners added here only ever get onConnected, once for each successful login, whereas the
     * real SDK also calls onDisconnected when the connection drops.
     */
    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        if (username == null || username.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
                }
            });
            return;
        }
        currentUser = username;
        post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * The unbindToken argument is ignored, unlike the real SDK, which uses it to decide whether to
     * unbind the device's push token; logout here always reports success.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
