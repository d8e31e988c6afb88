/*
 * Maps a date to a zodiac sign name, or to a code for the sign's image, using the day in each
 * month on which the next sign starts.
 */
package com.lorvalio.utils;

import java.util.Calendar;

/**
 * 星座
 */
public class ConstellationUtil {

    /**
     * 各星座的起始日（月份下标 0~11 对应 1~12 月），该日之前属于上一个星座
     */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 从摩羯座开始，下标 i 为 (i+1) 月起始日之前的星座
     */
    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * TYPES runs parallel to NAMES, with 13 entries each, so index 12 (late December) wraps back
     * to Capricorn.
     */
    private static final String[] TYPES = {"capricorn", "aquarius", "pisces", "aries", "taurus", "gemini",
            "cancer", "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn"};

    /**
     * Example: March 25 gives month 2, and since 25 >= START_DAYS[2] = 21 the index is 3, Aries;
     * March 10 stays at 2, Pisces. December 25 gives 12, the trailing Capricorn entry.
     */
    private static int index(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day < START_DAYS[month] ? month : month + 1;
    }

    /**
     * 星座名称，如 "白羊座"
     */
    public static String getConstellation(Calendar calendar) {
        return NAMES[index(calendar)];
    }

    /**
     * 按生日（毫秒）取星座名称
     */
    public static String getConstellation(long birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday);
        return getConstellation(calendar);
    }

    /**
     * 星座编码（用于获取星座图片），如 "aries"
     */
    public static String getConstellationType(Calendar calendar) {
        return TYPES[index(calendar)];
    }
}
