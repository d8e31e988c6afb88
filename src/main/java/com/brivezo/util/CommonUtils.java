/*
 * Detects repeated taps with one timestamp shared by every caller in the process. The method is
 * synchronized so concurrent calls update it one at a time.
 */
package com.brivezo.util;

/**
 * 通用工具
 */
public final class CommonUtils {

    /** 两次调用间隔小于该值（毫秒）视为快速重复 */
    private static final long FAST_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    private CommonUtils() {
    }

    /**
     * 是否在短时间内重复调用
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // The timestamp is updated even when the call counts as fast, so taps every 400 ms all
        // report true.
        lastClickTime = time;
        // The first call sees an interval from 0 and reports false. A clock moved backwards gives
        // a negative interval, which also reports false.
        return interval >= 0 && interval < FAST_CLICK_INTERVAL;
    }
}
