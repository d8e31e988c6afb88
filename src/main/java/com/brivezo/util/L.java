/*
 * Sends error messages to com.brivezo.log.Log, always under the same fixed tag.
 */
package com.brivezo.util;

import com.brivezo.log.Log;

/**
 * 简单日志，统一使用同一个TAG。
 */
public final class L {

    private static final String TAG = "brivezo";

    private L() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
