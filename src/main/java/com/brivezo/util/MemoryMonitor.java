/*
 * Logs the heap ceiling, the current heap size and the part of it in use, each in megabytes with
 * two decimals, at debug level.
 */
package com.brivezo.util;

import android.util.Log;

import java.text.DecimalFormat;

/**
 * 内存监控
 *
 */
public final class MemoryMonitor {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static void logMemory() {
        final String CLASS_TAG = "util.MemoryMonitor";
        Runtime runtime = Runtime.getRuntime();
        // A double divisor keeps the fraction: 3,145,728 bytes gives "3.00".
        double MB = 1024 * 1024;
        String max = decimalFormat.format(runtime.maxMemory() / MB);
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        // Used means allocated inside the current heap, i.e. total minus free, not measured
        // against the ceiling.
        double usedMemory = (totalMemory - freeMemory) / MB;
        String total = decimalFormat.format(totalMemory / MB);
        String used = decimalFormat.format(usedMemory);
        Log.d(CLASS_TAG, "max: " + max + ", total: " + total + ", allocated: "
                + used);
    }
}
