package com.lorvalio.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 城市拼音首字母
 */
public class PinyinUtils {

    /**
     * 拼音首字母（大写）；占位项的拼音 "0" 为当前城市，"1" 为定位城市，其余非字母开头归入 "#"
     */
    public static String getFirstLetter(final String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String c = pinyin.substring(0, 1);
        if (c.matches("[A-Za-z]")) {
            return c.toUpperCase(Locale.ENGLISH);
        } else if ("0".equals(c)) {
            return "当前";
        } else if ("1".equals(c)) {
            return "定位";
        }
        return "#";
    }
}
