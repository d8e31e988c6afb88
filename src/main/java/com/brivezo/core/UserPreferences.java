/*
 * Stores the most recent user as one fastjson string in a private preferences file; init must run
 * before getLatestUser or saveUserInfo.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.User;

/**
 * 保存最近登录用户的信息（JSON）
 */
public final class UserPreferences {

    private static final String PREF_NAME = "user_preferences";
    private static final String KEY_LATEST_USER = "latest_user";

    private static SharedPreferences sPrefs;

    private UserPreferences() {
    }

    public static void init(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 最近登录的用户，没有时返回null
     */
    public static User getLatestUser() {
        String json = sPrefs.getString(KEY_LATEST_USER, null);
        if (json == null) {
            return null;
        }
        // Each call parses a new User object from the stored JSON.
        return JSON.parseObject(json, User.class);
    }

    public static void saveUserInfo(User user) {
        // Overwrites whichever user was saved before.
        sPrefs.edit().putString(KEY_LATEST_USER, JSON.toJSONString(user)).apply();
    }
}
