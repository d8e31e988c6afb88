/*
 * Thin wrapper over android.util.Log. Each method checks isEnabled first, so nothing is logged
 * unless the app configuration is debuggable. Messages pass through String.valueOf, so a null
 * message is printed as the text null.
 */
package com.brivezo.log;

import com.brivezo.core.Configurators;

/**
 * 日志输出，仅在调试模式（Configurators.isDebuggable()）下输出到android.util.Log。
 */
public final class Log {

    private static final String DEFAULT_TAG = "brivezo";

    /**
     * Has no instances; every member is static.
     */
    private Log() {
    }

    public static boolean isEnabled() {
        return Configurators.isDebuggable();
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs under DEFAULT_TAG.
     */
    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (isEnabled()) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            android.util.Log.e(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * 按android.util.Log的级别输出
     */
    public static void log(int level, String tag, StringBuilder msg) {
        // level is one of android.util.Log's priority constants, such as Log.DEBUG; the builder is
        // turned into a string only when logging is on.
        if (isEnabled()) {
            android.util.Log.println(level, tag, String.valueOf(msg));
        }
    }
}
