/*
 * Singleton over one private SharedPreferences file that every call reopens by name from
 * AppConfig.appContext, so nothing works before WhiteDoc.onCreate sets that context. Objects are
 * stored as strings: they pass through Java serialization and Base64 on the way in and are decoded
 * the same way on the way out. Every write uses commit, which blocks until the value is written.
 * The static cookie methods use the same file as the instance methods.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bratetor.zhongyujiaoyu.constant.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's persistent cache: strings, ints and Serializable objects (Base64 of their serialized
 * form) in one SharedPreferences file, plus the server's session cookie.
 */
public class CacheStore {
    private static final String PREFS_NAME = "cache_store";
    private static final String COOKIE_KEY = "cookie";
    private static CacheStore instance;

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    /**
     * getSharedPreferences returns the same cached object for a given name, so opening it on each
     * call is cheap.
     */
    private static SharedPreferences prefs() {
        return AppConfig.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives null, and so does any failure to decode or deserialize, such as a stored
     * class that no longer matches; callers cannot tell these cases apart.
     */
    public Object readObject(Context context, String key) {
        String encoded = prefs().getString(key, null);
        if (encoded == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void saveObject(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The value must be Serializable; otherwise writeObject throws, the exception is
            // printed and nothing is stored.
            out.writeObject(value);
            // Closed before toByteArray so that every byte the object stream has buffered reaches
            // the byte array.
            out.close();
            prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // Missing keys read as "" here and as 0 in getInt, never as null.
        return prefs().getString(key, "");
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void saveCookie(String cookie) {
        // Stored under "cookie", so saveString with that key would overwrite the session cookie;
        // getCookie returns null when none is saved.
        prefs().edit().putString(COOKIE_KEY, cookie).commit();
    }

    public static String getCookie() {
        return prefs().getString(COOKIE_KEY, null);
    }
}
