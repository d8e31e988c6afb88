/*
 * Parses server date strings and formats millisecond timestamps into the app's display texts. Each
 * call builds a new SimpleDateFormat with Locale.CHINA in the device's default time zone, so no
 * formatter instance is shared between calls. Relative labels such as today or minutes ago are
 * measured against HeartUtil.getServiceCurrTime rather than the device clock, and whole calendar
 * days are compared through dayDiff.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析与格式化
 * 服务器时间字符串为 "yyyy-MM-dd HH:mm:ss"；解析失败时返回 null。
 */
public class DateTools {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 按给定格式解析，失败返回 null
     */
    public static Date parse(String date, String pattern) {
        // Null or empty input returns null without logging, while malformed input logs the stack
        // trace and then returns null.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over (month 13
            // moves into the next year), and parse reads only as much text as the pattern needs.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss"
     */
    public static Date toDate(String date) {
        return parse(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 解析 "yyyy-MM-dd"
     */
    public static Date toDate2(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /**
     * 时间字符串转毫秒，解析失败为 0
     */
    public static double dateStrTomillisecond(String date, String pattern) {
        // A failed or empty parse gives 0, and the long millisecond value is widened to double.
        Date d = parse(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    /**
     * yyyy-MM-dd
     */
    public static String getFormatDate(Date date) {
        // A null date throws NullPointerException, and the other Date overloads do the same.
        return format(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * yyyy-MM-dd
     */
    public static String parserTimeLongToYmd(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * yyyy年MM月dd日
     */
    public static String parserTimeLongToYMD(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    /**
     * yyyy.MM.dd
     */
    public static String parserTimeLongToYmdByDevidePoint(long time) {
        return format(time, "yyyy.MM.dd");
    }

    /**
     * yyyy-MM-dd
     */
    public static String parserTimeLongToYmdByDevideLine(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * MM月dd日
     */
    public static String parserTimeLongToMD(long time) {
        return format(time, "MM月dd日");
    }

    public static String parserTimeLongToMD(Date date) {
        return parserTimeLongToMD(date.getTime());
    }

    /**
     * HH:mm
     */
    public static String parserTimeLongToHM(long time) {
        return format(time, "HH:mm");
    }

    public static String parserTimeLongToHM(Date date) {
        return parserTimeLongToHM(date.getTime());
    }

    /**
     * MMddHHmmss（用作文件名）
     */
    public static String parserTimeLongToMDH(long time) {
        return format(time, "MMddHHmmss");
    }

    /**
     * yyyy.MM.dd HH:mm
     */
    public static String parserTimeLongToString2(long time) {
        return format(time, "yyyy.MM.dd HH:mm");
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String parserTimeLongToString3(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * yyyy.MM.dd
     */
    public static String parserTimeLongToString_partynews(long time) {
        return format(time, "yyyy.MM.dd");
    }

    /**
     * 今天 / 明天 / 后天，其余为周几
     */
    public static String getTimeDes(long time) {
        Calendar today = Calendar.getInstance();
        // Today comes from the server time rather than the device clock, so a wrong device clock
        // does not change the label.
        today.setTimeInMillis(HeartUtil.getServiceCurrTime());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        int diff = dayDiff(today, day);
        if (diff == 0) {
            return "今天";
        } else if (diff == 1) {
            return "明天";
        } else if (diff == 2) {
            return "后天";
        }
        // Three or more days ahead, and any day in the past, fall back to the weekday name.
        return WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static int dayDiff(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        clearTime(a);
        clearTime(b);
        // Both sides are cut to midnight before subtracting, and rounding instead of truncating
        // absorbs the 23- or 25-hour days around a daylight saving switch. Example: 23:50 today
        // against 00:10 tomorrow gives 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 场次日期：今天 12月17日 / 周五 12月19日
     */
    public static String getTimeShowOrderNew(long time) {
        return getTimeDes(time) + " " + parserTimeLongToMD(time);
    }

    public static String getTimeShowOrderNew(Date date) {
        return getTimeShowOrderNew(date.getTime());
    }

    /**
     * 订单列表下单时间 yyyy-MM-dd HH:mm
     */
    public static String getTimeShowOrderList(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 订单列表影票放映时间：12月17日 周四 19:30
     */
    public static String getTimeShowTikcetOrderList(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // The weekday comes from a Calendar in the default time zone, the same zone the formatters
        // use.
        return parserTimeLongToMD(time) + " " + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1] + " " + parserTimeLongToHM(time);
    }

    /**
     * 评论发布时间：刚刚 / x分钟前 / x小时前 / 昨天 / MM-dd / yyyy-MM-dd
     */
    public static String getPublishTime(long time) {
        long now = HeartUtil.getServiceCurrTime();
        long diff = now - time;
        // A timestamp in the future gives a negative diff, so it also shows as just now.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Whole minutes, truncated, so 119 seconds ago shows as 1 minute.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // After the first hour the calendar day decides. The same day shows whole hours, the
        // previous day shows yesterday, and anything older shows MM-dd within the current year or
        // the full date otherwise. Example: at 01:30, a post from 23:00 the day before is 2.5
        // hours old but shows yesterday.
        int days = dayDiff(day, today);
        if (days == 0) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 领取后生效的券的有效期说明
     *
     * @param validGenType  生效时间单位：1 小时，其余为天
     * @param validGenValue 领取后多久生效，0 为立即生效
     * @param actDays       生效后有效天数
     */
    public static String getDynamicTime(Integer validGenType, Integer validGenValue, Integer actDays) {
        String gen;
        // Example: type 1, value 2 and 30 days give "有效期：领取后2小时生效，30天内有效". A null or 0 value means
        // immediate, a null type counts as days, and a null actDays prints 0.
        if (validGenValue == null || validGenValue == 0) {
            gen = "领取后立即生效";
        } else {
            gen = "领取后" + validGenValue + (validGenType != null && validGenType == 1 ? "小时" : "天") + "生效";
        }
        return "有效期：" + gen + "，" + (actDays == null ? 0 : actDays) + "天内有效";
    }
}
