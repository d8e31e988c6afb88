/*
 * Converts between date text and epoch milliseconds in the default time zone and locale. It also
 * counts calendar days between two instants and formats durations. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between threads. Durations are formatted in GMT so
 * that a millisecond count reads as elapsed time, not as a time of day.
 */
package com.brivezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化与解析
 */
public final class TimeUtil {

    /** 服务器时间的默认格式 */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A fixed 24-hour day. getDateInterval rounds, so days of 23 or 25 hours still count as one.
     */
    private static final long MILLIS_OF_DAY = 24L * 60 * 60 * 1000;

    private TimeUtil() {
    }

    /**
     * 按默认格式解析时间，返回毫秒数；解析失败返回0
     */
    public static long formatTime(String time) {
        return formatTime(time, DEFAULT_PATTERN);
    }

    /**
     * 按pattern解析时间，返回毫秒数；解析失败返回0
     */
    public static long formatTime(String time, String pattern) {
        if (TextUtil.isEmpty(time)) {
            return 0;
        }
        try {
            // parse reads from the start of the text and can ignore trailing characters. The
            // result is in the default time zone.
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date.getTime();
        } catch (ParseException e) {
            // Failure returns 0, the same value as the epoch instant.
            return 0;
        }
    }

    /**
     * 毫秒数按默认格式输出
     */
    public static String formatTime(long millis) {
        return formatTime(millis, DEFAULT_PATTERN);
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 返回时间对应的毫秒数文本；null返回"0"
     */
    public static String formatTime(Date date) {
        // Returns the millisecond count as text, not a formatted date.
        return String.valueOf(date == null ? 0 : date.getTime());
    }

    /**
     * 毫秒数输出为 "MM-dd HH:mm"
     */
    public static String formatTimeM(long millis) {
        return formatTime(millis, "MM-dd HH:mm");
    }

    /**
     * 两个时间相差的自然天数（to - from），例如今天到明天为1
     */
    public static int getDateInterval(long from, long to) {
        // 四舍五入，夏令时切换的那天不足或超出24小时
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) MILLIS_OF_DAY);
    }

    /**
     * Moves an instant to midnight of its day in the default time zone. Because both ends are
     * truncated, 23:59 today to 00:01 tomorrow counts as 1.
     */
    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 剩余秒数按pattern输出，例如 ("mm:ss", 75) 为 "01:15"
     */
    public static String getFormatTime(String pattern, long seconds) {
        // 75 seconds becomes 75000 ms, which formats in GMT as 00:01:15 and so "01:15".
        return formatDuration(pattern, seconds * 1000);
    }

    /**
     * 剩余毫秒数输出为 "mm:ss"
     */
    public static String getFormatTime(Long millis) {
        // Null counts as zero and gives "00:00".
        return formatDuration("mm:ss", millis == null ? 0 : millis);
    }

    private static String formatDuration(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // In a zone at +8 hours, a zero duration with "HH" would otherwise show "08".
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Negative durations are clamped to 0. Fields the pattern leaves out are dropped, so 3600
        // seconds with "mm:ss" gives "00:00".
        return format.format(new Date(Math.max(0, millis)));
    }

    /**
     * 秒数输出为 "HH:mm:ss"，例如 3725 为 "01:02:05"
     */
    public static String secToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not capped at 24: 90000 seconds gives "25:00:00".
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }
}
