/*
 * Formats doubles with DecimalFormat patterns and parses numbers leniently. Empty or malformed
 * input gives 0, so a caller cannot tell it from a real "0".
 */
package com.brivezo.util;

import java.text.DecimalFormat;

/**
 * 数字解析与格式化，解析失败时返回0
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 按DecimalFormat模式格式化，例如 (1.25f, "0.0") 为 "1.3"
     */
    public static String formatDouble(double value, String pattern) {
        // A new DecimalFormat is made per call. It takes its symbols from the default locale, so
        // the decimal separator can be a comma.
        return new DecimalFormat(pattern).format(value);
    }

    public static double parseDouble(String value) {
        if (TextUtil.isEmpty(value)) {
            return 0;
        }
        try {
            // trim lets surrounding whitespace through, so " 2.5 " parses as 2.5.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String value) {
        if (TextUtil.isEmpty(value)) {
            return 0;
        }
        try {
            // Text with a fraction such as "1.5", or outside the int range, throws and returns 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
