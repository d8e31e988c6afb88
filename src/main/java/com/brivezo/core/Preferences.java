/*
 * Static access to one private SharedPreferences file that holds the last chosen city and cinema,
 * plus arbitrary string settings. init must be called before any other method, since every read
 * and write goes through the static sPrefs it sets. Writes use apply(), so they are saved
 * asynchronously.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.model.Area;

/**
 * 应用偏好设置：最近选择的城市/影院、输入记录等
 */
public final class Preferences {

    private static final String PREF_NAME = "preferences";

    private static final String KEY_CITY_ID = "selected_city_id";
    private static final String KEY_CITY_NAME = "selected_city_name";
    private static final String KEY_CINEMA_ID = "selected_cinema_id";
    private static final String KEY_CINEMA_NAME = "selected_cinema_name";
    private static final String KEY_CINEMA_PLATFORM = "selected_cinema_platform";
    private static final String KEY_CLEAR_IMAGE_CACHE = "clear_image_cache";

    /** 是否以账号密码方式登录（否则为验证码登录） */
    public static boolean isLoginByAccoutNumber = true;

    private static SharedPreferences sPrefs;

    private Preferences() {
    }

    public static void init(Context context) {
        // The application context keeps an Activity from being held by the static.
        sPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void put(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    /**
     * 最近选择的城市和影院，从未选择时各字段为null
     */
    public static Area getLatestSelectedArea() {
        // When nothing has been saved, the city id reads as "", the platform as 0 and the other
        // fields as null.
        return new Area()
                .setCityId(sPrefs.getString(KEY_CITY_ID, ""))
                .setCityName(sPrefs.getString(KEY_CITY_NAME, null))
                .setCinemaId(sPrefs.getString(KEY_CINEMA_ID, null))
                .setCinemaName(sPrefs.getString(KEY_CINEMA_NAME, null))
                .setCinemaPlatform(sPrefs.getInt(KEY_CINEMA_PLATFORM, 0));
    }

    public static void saveSelectedArea(Area area) {
        // All five fields go into one edit, so they are saved together.
        sPrefs.edit()
                .putString(KEY_CITY_ID, area.getCityId())
                .putString(KEY_CITY_NAME, area.getCityName())
                .putString(KEY_CINEMA_ID, area.getCinemaId())
                .putString(KEY_CINEMA_NAME, area.getCinemaName())
                .putInt(KEY_CINEMA_PLATFORM, area.getCinemaPlatform())
                .apply();
    }

    /**
     * 标记图片缓存需要清除
     */
    public static void saveClearImageCache() {
        // Only the flag is set here; nothing in this class reads it back.
        sPrefs.edit().putBoolean(KEY_CLEAR_IMAGE_CACHE, true).apply();
    }
}
