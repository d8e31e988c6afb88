/*
 * Decides whether a cinema is self-operated by looking up its code in a JSON string list saved
 * through SharedPreferenceManager.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 影院类型判断
 */
public class CimerMediaUtils {

    /**
     * 是否自营（大地）影院：影院编码在本地保存的自营影院编码列表中（启动时由 getCityAndCinemaList4Dadi 保存）
     */
    public static boolean isDadiCimerMedia(String cinemaCode) {
        String saved = SharedPreferenceManager.getDadiCinmer();
        // Returns false when the code or the saved list is empty. Otherwise the list is parsed
        // with Gson on every call and must contain the exact code.
        if (TextUtils.isEmpty(cinemaCode) || TextUtils.isEmpty(saved)) {
            return false;
        }
        List<String> codes = new Gson().fromJson(saved, new TypeToken<List<String>>() {
        }.getType());
        return codes != null && codes.contains(cinemaCode);
    }
}
