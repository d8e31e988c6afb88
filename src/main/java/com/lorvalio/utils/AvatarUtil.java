/*
 * Normalises an avatar URL: null or empty becomes "", a value starting with "//" gets "https:" in
 * front, and anything else is returned unchanged.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

/**
 * 头像地址
 */
public class AvatarUtil {

    /**
     * 空地址返回 ""（由图片加载显示默认头像）；"//" 开头的地址补全为 https
     */
    public static String getAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
