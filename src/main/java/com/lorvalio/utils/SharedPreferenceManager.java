/*
 * Stores the app's small settings and cached values in the default SharedPreferences of the
 * application context: times, flags, city and cinema choices, JSON snapshots, token, version code
 * and a pending push message. Each public getter and setter maps one setting to a key and goes
 * through private typed helpers. The keys come from AppConfig.getInstance(), except two that are
 * hard-coded literals. The helpers share one lazily loaded SharedPreferences instance and write
 * with commit, so each setter blocks until the value is on disk. Missing values come back as null
 * for strings, 0 for longs, -1 for ints, and a per-getter default for booleans.
 */
package com.lorvalio.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvalio.app.AppConfig;
import com.lorvalio.app.BaseApplication;

public class SharedPreferenceManager {

    /**
     * Created on first use by getPreferneces, then shared by every read and write.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * 加载SharedPreferences
     */
    private synchronized static SharedPreferences getPreferneces() {
        // The method is synchronized, so concurrent first calls create the instance only once.
        // BaseApplication.getAppContext must already return a context at that point.
        if (mSharedPreferences == null)
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        return mSharedPreferences;
    }

    /**
     * save CurrTime
     */
    public static void saveCurrTime(Long time) {
        // The Long is unboxed into putLong, so passing null throws NullPointerException.
        putLong(AppConfig.getInstance().getCurrTime(), time);
    }

    /**
     * get CurrTime
     */
    public static Long getCurrTime() {
        // Never null: an absent value comes back as 0 and is boxed.
        return getLong(AppConfig.getInstance().getCurrTime());
    }

    /**
     * save ServiceTime
     */
    public static void saveServiceTime(Long time) {
        putLong(AppConfig.getInstance().getServiceTime(), time);
    }

    /**
     * get ServiceTime
     */
    public static Long getServiceTime() {
        return getLong(AppConfig.getInstance().getServiceTime());
    }


    public static boolean getTips() {
        return getBoolean(AppConfig.getInstance().getTips(), false);
    }

    public static void setTips(boolean tips) {
        putBoolean(AppConfig.getInstance().getTips(), tips);
    }

    public static boolean getUserAgreement() {
        return getBoolean(AppConfig.getInstance().getUserAgreement(), false);
    }

    public static void setUserAgreement(boolean b) {
        putBoolean(AppConfig.getInstance().getUserAgreement(), b);
    }

    public static boolean getFirstTimeLocation() {
        // This key is a literal, not an AppConfig value, so the getter and setter must spell it
        // the same way.
        return getBoolean("isfristTimeLocation", false);
    }

    public static void setFirstTimeLocation(boolean b) {
        putBoolean("isfristTimeLocation", b);
    }

    public static boolean getFirstLaunch() {
        // Defaults to true, and setFirstLaunch can only write false, so once set the flag stays
        // false until the preferences are cleared.
        return getBoolean(AppConfig.getInstance().getFirstL(), true);
    }

    public static void setFirstLaunch() {
        putBoolean(AppConfig.getInstance().getFirstL(), false);
    }

    public static void savePushMsg(String jpushmsg) {
        putString(AppConfig.getInstance().getJpushmsg(), jpushmsg);
    }

    /**
     * ServiceHelper writes an empty string here to clear a message. This returns null when nothing
     * was ever saved, and an empty string after a clear.
     */
    public static String getPushMsg() {
        return getString(AppConfig.getInstance().getJpushmsg());
    }

    /**
     * 保存软件的版本号
     */
    public static void setVersionCode(int VERSION) {
        putInt(AppConfig.getInstance().getVersionCode(), VERSION);
    }

    /**
     * 获得软件版本号
     */
    public static int getVersionCode() {
        // Returns -1 when no version code has been saved.
        return getInt(AppConfig.getInstance().getVersionCode());
    }


    /**
     * 保存是否出现异常登录
     */
    public static void setHasErrorLogin(boolean b){
        putBoolean(AppConfig.getInstance().getHasErrorLogin(), b);
    }

    public static boolean getHasErrorLogin(){
        return getBoolean(AppConfig.getInstance().getHasErrorLogin(),false);
    }

    /**
     * 定位城市
     */
    public static void setLocationCity(String city) {
        putString(AppConfig.getInstance().getLocationcity(), city);
    }

    public static String getLocationCity() {
        return getString(AppConfig.getInstance().getLocationcity());
    }

    /**
     * 选择城市
     */
    public static void setChooseCity(String city) {
        putString(AppConfig.getInstance().getChoosecity(), city);
    }

    public static String getChooseCity() {
        return getString(AppConfig.getInstance().getChoosecity());
    }

    public static void setChooseCityJson(String json) {
        putString(AppConfig.getInstance().getChoosecityjson(), json);
    }

    public static String getChooseCityJson() {
        return getString(AppConfig.getInstance().getChoosecityjson());
    }

    public static void setChooseCimerId(String cinemaId) {
        putString(AppConfig.getInstance().getCinemaId(), cinemaId);
    }

    public static String getChooseCimerId() {
        return getString(AppConfig.getInstance().getCinemaId());
    }

    /**
     * 选择影院
     */
    public static String getChooseCinema() {
        // Returns null until a cinema is chosen. ServiceHelper tests it with TextUtils.isEmpty, so
        // an empty string also counts as not chosen.
        return getString(AppConfig.getInstance().getChooseCinema());
    }

    public static void setChooseCinema(String cinemaCode) {
        putString(AppConfig.getInstance().getChooseCinema(), cinemaCode);
    }

    /**
     * 订单号
     */

    public static String getOrderNo() {
        return getString(AppConfig.getInstance().getOrderNo());
    }

    public static void setOrderNo(String orderNo) {
        putString(AppConfig.getInstance().getOrderNo(), orderNo);
    }

    /**
     * 选择影院 json 格式
     */
    public static String getChooseCinemaJson() {
        return getString(AppConfig.getInstance().getChooseCinemaJson());
    }

    public static void setChooseCinemaJson(String chooseCinemaJson) {
        putString(AppConfig.getInstance().getChooseCinemaJson(), chooseCinemaJson);
    }

    /**
     * 缓存城市信息
     */
    public static String getCityResponseJson() {
        return getString(AppConfig.getInstance().getCityResponseJson());
    }

    public static void setCityResponseJson(String cityResponseJson) {
        putString(AppConfig.getInstance().getCityResponseJson(), cityResponseJson);
    }

    public static void saveADUrlJson(String adurl) {
        putString(AppConfig.getInstance().getAdurl(), adurl);
    }

    public static String getADUrlJson() {
        return getString(AppConfig.getInstance().getAdurl());
    }

    /**
     * 设置userToken
     */
    public static void setToken(String userToken) {
        putString(AppConfig.getInstance().getToken(), userToken);
    }

    public static String getToken() {
        return getString(AppConfig.getInstance().getToken());
    }

    /**
     * 影院cinemacode信息
     */
    public static void setDadiCinmer(String cinemaCode) {
        // Another literal key, separate from the AppConfig keys used by setChooseCimerId and
        // setChooseCinema, so these three cinema values are stored independently.
        putString("DadiCimerCode", cinemaCode);
    }

    public static String getDadiCinmer() {
        return getString("DadiCimerCode");
    }


    /**********************************************存取String类型******************************************************/

    private static void putString(String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        getPreferneces().edit().putString(key, value).commit();
    }

    private static String getString(String key) {
        // An absent string comes back as null, not as an empty string.
        return getPreferneces().getString(key, null);
    }

    /**********************************************存取Boolean类型******************************************************/
    private static void putBoolean(String key, Boolean value) {
        // The Boolean is unboxed, so a null value would throw. The public setters only pass
        // primitives.
        getPreferneces().edit().putBoolean(key, value).commit();
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferneces().getBoolean(key, defaultValue);
    }

    /**********************************************存取Float类型******************************************************/
    private static float getFloat(String key, float defaultFloat) {
        return getPreferneces().getFloat(key, defaultFloat);
    }

    /**********************************************存取Long类型******************************************************/
    private static void putLong(String key, long value) {
        getPreferneces().edit().putLong(key, value).commit();
    }

    private static long getLong(String key) {
        return getPreferneces().getLong(key, 0);
    }

    /**********************************************存取Int类型******************************************************/
    private static void putInt(String key, int value) {
        getPreferneces().edit().putInt(key, value).commit();
    }

    private static int getInt(String key) {
        // With -1 as the default, a stored 0 can be told apart from a missing value.
        return getPreferneces().getInt(key, -1);
    }
}
