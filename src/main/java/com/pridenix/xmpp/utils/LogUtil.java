/*
 * Thin wrapper over android.util.Log that tags every message with one fixed tag and calls toString
 * on the argument, so a null message throws NullPointerException. FLAG is a compile-time constant;
 * setting it to false silences all five methods.
 */
package com.pridenix.xmpp.utils;

import android.util.Log;

public class LogUtil {
    public static final boolean FLAG = true;

    private static final String KEY = "pridenix xmpp";

    public static void i(Object msg) {
        if (FLAG)
            Log.i(KEY, msg.toString());
    }

    public static void e(Object msg) {
        if (FLAG)
            Log.e(KEY, msg.toString());

    }

    public static void d(Object msg) {
        if (FLAG)
            Log.d(KEY, msg.toString());

    }

    public static void w(Object msg) {
        if (FLAG)
            Log.w(KEY, msg.toString());
    }

    public static void w(Object msg, Throwable e) {
        if (FLAG)
            Log.w(KEY, msg.toString(), e);
    }
}
