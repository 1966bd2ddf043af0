/*
 * Declares a string callback interface and a helper that returns its argument unchanged.
 */
package com.bratetor.zhongyujiaoyu.network;

public class ApiCallbacks {
    public interface PasswordErrorListener { void onValue(String s); }

    public static String echo(String s) { return s; }
}
