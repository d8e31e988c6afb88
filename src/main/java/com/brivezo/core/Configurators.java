/*
 * Static holder of app-wide settings. The debug and cache flags and the data directory name come
 * from MovieApp fields, the screen size is cached in statics, and launch flags live in a private
 * SharedPreferences file. init takes the screen size from an Activity's window; if it has not run,
 * the size getters fall back to the resource display metrics.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.brivezo.app.MovieApp;

import java.io.File;

/**
 * 应用配置：调试/缓存开关、版本、设备标识、屏幕尺寸、启动记录
 */
public final class Configurators {

    private static final String PREF_NAME = "configurators";
    /** 应用（数据库）首次启动标记，随数据库版本变化 */
    private static final String KEY_APP_LAUNCHED = "app_launched_";

    private static int sScreenWidth;
    private static int sScreenHeight;

    private Configurators() {
    }

    /**
     * 记录屏幕尺寸并创建应用数据目录
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Cached in statics, which later getScreenWidth and getScreenHeight calls reuse.
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;

        // The directory is only created when external storage is mounted; otherwise the path from
        // getAppDataDirectory may not exist yet.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(getAppDataDirectory());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static boolean isDebuggable() {
        return MovieApp.sDebuggable;
    }

    public static boolean isCacheable() {
        return MovieApp.sCacheable;
    }

    /**
     * 外部存储下以MovieApp.sDirectoryName命名的目录
     */
    public static String getAppDataDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + MovieApp.sDirectoryName;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // JiaheUpgradeManager sends this empty name to the server as the current version.
            return "";
        }
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为""
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenWidth(Context context) {
        // A value of 0 or less means no size has been cached yet.
        if (sScreenWidth <= 0) {
            sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return sScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (sScreenHeight <= 0) {
            sScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return sScreenHeight;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前数据库版本下是否首次启动
     */
    public static boolean isAppFirstLaunch(Context context) {
        // The key includes the database version, so each version change makes the app read as
        // first-launched again; for version 3 the key is app_launched_3.
        return !getPrefs(context).getBoolean(KEY_APP_LAUNCHED + MovieApp.sDatabaseVersion, false);
    }

    public static void saveAppLaunched(Context context) {
        getPrefs(context).edit().putBoolean(KEY_APP_LAUNCHED + MovieApp.sDatabaseVersion, true).apply();
    }

    /**
     * Generic per-key flags in the same file; a key that was never saved reads as a first launch.
     */
    public static boolean isFirstLaunch(Context context, String key) {
        return !getPrefs(context).getBoolean(key, false);
    }

    public static void saveLaunched(Context context, String key) {
        getPrefs(context).edit().putBoolean(key, true).apply();
    }
}
