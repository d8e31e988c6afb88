/*
 * Stores request results in one SQLite table keyed by request key, each row holding the action
 * name, the data text and an absolute expiry time in milliseconds. init must run first: it creates
 * the shared helper that reset, getCacheData and saveCacheData all use, and they throw a
 * NullPointerException before it. Callers take an expiry from getExpireTime and write with
 * saveCacheData. They read back a CacheData and compare its expiredTime against the clock
 * themselves, while isRespondCacheable and isResultSuccess decide which actions and results
 * qualify.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brivezo.net.result.HttpResult;

/**
 * 请求结果的SQLite缓存。以请求的URL（含参数）为键，数据库版本变化时清空重建。
 */
public final class RequestCacheManager {

    private static final String DB_NAME = "request_cache.db";
    private static final String TABLE = "request_cache";
    private static final String COL_KEY = "cache_key";
    private static final String COL_ACTION = "action";
    private static final String COL_DATA = "data";
    private static final String COL_EXPIRED_TIME = "expired_time";

    /** 缓存有效时长：10分钟 */
    private static final long CACHE_DURATION = 10 * 60 * 1000L;

    /**
     * Single helper shared by every static method; each init call replaces it, so the version
     * passed last is the one used from then on.
     */
    private static CacheOpenHelper sHelper;

    private RequestCacheManager() {
    }

    private static class CacheOpenHelper extends SQLiteOpenHelper {

        CacheOpenHelper(Context context, int version) {
            super(context, DB_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + COL_KEY + " TEXT PRIMARY KEY, "
                    + COL_ACTION + " TEXT, "
                    + COL_DATA + " TEXT, "
                    + COL_EXPIRED_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

        /**
         * SQLiteOpenHelper's default downgrade throws, so lowering the version is sent down the
         * same drop-and-recreate path instead.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    public static void init(Context context, int databaseVersion) {
        // The application context is kept so the helper does not hold on to an activity that was
        // passed in.
        sHelper = new CacheOpenHelper(context.getApplicationContext(), databaseVersion);
    }

    /**
     * 清空所有缓存
     */
    public static void reset() {
        sHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * 没有缓存时返回null
     */
    public static CacheData getCacheData(String key) {
        // The lookup is by primary key, so at most one row matches; the row is returned even when
        // its expiredTime has already passed.
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE,
                new String[]{COL_DATA, COL_EXPIRED_TIME}, COL_KEY + " = ?", new String[]{key},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                CacheData cacheData = new CacheData();
                cacheData.data = cursor.getString(0);
                cacheData.expiredTime = cursor.getLong(1);
                return cacheData;
            }
            return null;
        } finally {
            // Closing in finally releases the cursor on both the hit and the miss path.
            cursor.close();
        }
    }

    public static void saveCacheData(String action, String key, String data, long expiredTime) {
        ContentValues values = new ContentValues();
        values.put(COL_KEY, key);
        values.put(COL_ACTION, action);
        values.put(COL_DATA, data);
        values.put(COL_EXPIRED_TIME, expiredTime);
        // cache_key is the primary key, so CONFLICT_REPLACE overwrites an earlier row instead of
        // failing; saving the same key twice leaves only the second data and expiry.
        sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 现在保存的缓存的过期时间
     */
    public static long getExpireTime(String action) {
        // Absolute expiry ten minutes from now: at a clock of 1,000,000 ms it returns 1,600,000
        // ms.
        return System.currentTimeMillis() + CACHE_DURATION;
    }

    /**
     * 有action名的请求才缓存
     */
    public static boolean isRespondCacheable(String action) {
        return !TextUtils.isEmpty(action);
    }

    public static boolean isResultSuccess(String action, HttpResult result) {
        // True only when the action has a name, the result exists and its status is 0; a null
        // result or any nonzero status is never treated as cacheable.
        return isRespondCacheable(action) && result != null && result.isSuccess();
    }
}
