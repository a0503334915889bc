/*
 * Thin wrappers over the platform log under one tag. debugEnabled only holds a flag, which the
 * tests show making encodeByName throw instead of returning null.
 */
package com.cm.base.infoc.util;

import android.util.Log;

public class InfocLogger {
    private static final String TAG = "infoc";

    /**
     * 调试模式：未初始化即上报时抛出异常
     */
    public static boolean debugEnabled = false;

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(Throwable e) {
        Log.d(TAG, "", e);
    }
}
