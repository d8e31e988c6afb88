/*
 * Thin wrappers over android.util.Log that drop any message whose level is below LOG_LEVEL.
 * LOG_LEVEL is VERBOSE, the lowest level, so every check passes and every call logs. Setting it to
 * NOSHOW would silence every method except zg.
 */
package com.lorvalio.utils;

import android.util.Log;

/**
 * <br>
 * 功能简述: 日志工具类
 */
public class Logger {

    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int NOSHOW = 6;
    /**
     * 当前的日志等级，设为NOSHOW则不输出日志
     */
    private static final int LOG_LEVEL = VERBOSE;
    public static final boolean LOG_DEBUG = false;
    public static final int LINE_TYPE = 5;

    public static void v(String loggertag, String log) {
        if (LOG_LEVEL <= VERBOSE) {
            // Prefixing with an empty string turns a null message into the text "null", so Log
            // never receives a null string.
            Log.v(loggertag, "" + log);
        }
    }

    public static void d(String loggertag, String log) {
        if (LOG_LEVEL <= DEBUG) {
            Log.d(loggertag, "" + log);
        }
    }
    /**
     * zg skips the level check and always logs at error level under the tag zg.
     */
    public static void zg(String log) {
        Log.e("zg", "" + log);
    }
    public static void i(String loggertag, String log) {
        if (LOG_LEVEL <= INFO) {
            Log.i(loggertag, "" + log);
        }
    }

    public static void w(String loggertag, String log) {
        if (LOG_LEVEL <= WARN) {
            Log.w(loggertag, "" + log);
        }
    }

    public static void e(String loggertag, String log) {
        if (LOG_LEVEL <= ERROR) {
            Log.e(loggertag, "" + log);
        }
    }

    public static void e(Object obj, String log) {
        if (LOG_LEVEL <= ERROR) {
            // The tag is the runtime class's simple name, so obj must be non-null.
            Log.e(obj.getClass().getSimpleName() + "", "" + log);
        }
    }

    public static void d(Object obj, String log) {
        // Delegates to the String-tag d, so the DEBUG check still applies.
        d(obj.getClass().getSimpleName() + "", "" + log);
    }


}
