/*
 * Application entry point that holds process-wide configuration in static fields and initializes
 * the app's services. onCreate publishes sInstance, then loads manifest meta-data over the field
 * defaults, so settings and the database version are in place before Preferences, UserManager and
 * the request cache are set up; the map, Volley, Fresco and JPush libraries follow. It also relays
 * GPS fixes as a broadcast and, outside debug mode, logs uncaught exceptions and kills the
 * process.
 */
package com.brivezo.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brivezo.core.Configurators;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.util.ResourceUtil;
import com.brivezo.volley.VolleyRequestManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MovieApp extends Application implements MapLocationManager.IOnLocationChangedListener, Thread.UncaughtExceptionHandler{
    /**
     * Dirty flags defaulting to false; notifySelectedCityChanged sets the first four, while the
     * order and member-card flags are never set in this class.
     */
    public static boolean sRefreshMovieInCity;
    public static boolean sRefreshCinemaInCity;
    public static boolean sRefreshCinemaForMovie;
    public static boolean sRefreshCinemaForProduct;
    public static boolean sRefreshProductOrderList;
    public static boolean sRefreshOrderList;
    public static boolean sRefreshMembercardList;

    public static boolean sSupportQrCode;
    public static boolean sSupportCoupon;

    public static MovieApp sInstance;
    public static String sDirectoryName = "brivezo";

    /**
     * These defaults remain only if the manifest has no meta-data; loadMetaData otherwise
     * overwrites them, some only when their key is present.
     */
    public static boolean sDebuggable = true;
    public static boolean sCacheable = false;

    public static boolean sNeedCinemaWhenBindMembercard = false;

    public static String sMD5Key = "MD5KeyNotSet";

    public static int sMaxSeatSelectedCount = 4;

    public static String sServiceTel = "4000000000";

    public static int sDatabaseVersion = 1;

    /**
     * 是否为单个影院端应用，注意必须同时设置singleCityId字段，所以影院必须属于该城市。
     */
    public static boolean sSingleCinema = false;

    /**
     * After meta-data loads this becomes the decimal text of integer singleCityId, or "0" if that
     * key is absent; "" survives only when there is no meta-data.
     */
    public static String sSingleCinemaCityId = "";
    public static String sSingleCinemaCityName = "";

    public static String sChannelId = "2";
    public static String sChannelName = "DEFAULT_CHANNEL";

    public static String sServerUid = "app";


    public static boolean isSelectedCity(){
        return (!TextUtils.isEmpty(getSelectedCityId()));
    }

    public static String getSelectedCityId(){
        // A single-cinema build ignores the stored area and always reports the configured city.
        return sSingleCinema ? sSingleCinemaCityId : Preferences.getLatestSelectedArea().getCityId();
    }

    public static String getSelectedCityName(){
        return sSingleCinema ? sSingleCinemaCityName : Preferences.getLatestSelectedArea().getCityName();
    }

    /**
     * Only raises flags and calls no listener, so consumers see the change when they next read
     * them.
     */
    public static void notifySelectedCityChanged(){
        MovieApp.sRefreshMovieInCity = true;
        MovieApp.sRefreshCinemaInCity = true;
        MovieApp.sRefreshCinemaForMovie = true;
        MovieApp.sRefreshCinemaForProduct = true;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        try{
            Log.d("Application","application started: " + System.currentTimeMillis());

            sInstance = this;

            // Must run before RequestCacheManager.init, which receives sDatabaseVersion read from
            // the meta-data.
            loadMetaData();

            Preferences.init(sInstance);
            UserManager.init(sInstance);

            // 切换数据库
            RequestCacheManager.init(sInstance, sDatabaseVersion);

            // On first launch cached responses are discarded, the launch is recorded, and an
            // image-cache clear is flagged through Preferences.
            if(Configurators.isAppFirstLaunch(this)){
                // 清空缓存
                RequestCacheManager.reset();

                Configurators.saveAppLaunched(sInstance);
                Preferences.saveClearImageCache();
            }
            // The crash handler is installed only in non-debug builds, leaving the platform's
            // default crash behaviour while debugging.
            if (!Configurators.isDebuggable()) {
                Thread.setDefaultUncaughtExceptionHandler(this);
            }

            initBaiduMap();

            // Init Volley
            initVolley2();

            // Init frecso
            initFresco();

            //初始化极光推送
            initJPush();
        }catch(IllegalStateException e){
            throw e;
        }
    }

    @Override
    public void onLocatedGPS(BDLocation location) {
        // The intent carries only the action, no location data, so receivers must obtain the
        // position elsewhere.
        sendBroadcast(new Intent("com.brivezo.android.action.GPS_LOCATED"));
    }

    private void loadMetaData(){

        ApplicationInfo info = ResourceUtil.getApplicationInfo(getApplicationContext());
        if(info != null && info.metaData != null){
            Bundle bundle = info.metaData;

            // 渠道相关
            if(bundle.containsKey("CHANNEL_ID")){
                // Integer meta-data becomes text, e.g. 5 gives "5"; a value stored as a string
                // would read as the default 2.
                sChannelId = "" + bundle.getInt("CHANNEL_ID", 2);
            }
            if(bundle.containsKey("UMENG_CHANNEL")){
                sChannelName = bundle.getString("UMENG_CHANNEL");
            }

            // 调试相关
            sDebuggable = bundle.getBoolean("debug", true);
            sCacheable = bundle.getBoolean("cacheable", false);

            if(bundle.containsKey("md5key")){
                sMD5Key = bundle.getString("md5key");
            }
            // 软件目录名称
            if(bundle.containsKey("directory")){
                sDirectoryName = bundle.getString("directory");
            }
            // 会员卡绑定时是否需要影院
            sNeedCinemaWhenBindMembercard = bundle.getBoolean("needCinemaWhenBindMembercard", false);
            // 数据库升级相关
            sDatabaseVersion = bundle.getInt("databaseVersion", 1);

            // 选座相关
            sMaxSeatSelectedCount = bundle.getInt("maxSeatCount", 4);

            // 服务热线
            if(bundle.containsKey("serviceTel")){
                sServiceTel = bundle.getString("serviceTel");
            }

            // 服务器版本用户
            if(bundle.containsKey("serverUid")){
                sServerUid = bundle.getString("serverUid");
            }

            // 是否为单个影院版
            sSingleCinema = bundle.getBoolean("singleCinema", false);

            // 单个影院版本的城市ID和城市名称
            sSingleCinemaCityId = ""+bundle.getInt("singleCityId", 0);
            // getString yields null when singleCityName is absent, whereas the ID falls back to
            // "0".
            sSingleCinemaCityName = bundle.getString("singleCityName");

            // 是否支持兑换码、优惠券等
            sSupportQrCode = bundle.getBoolean("supportQrCode", false);
            sSupportCoupon = bundle.getBoolean("supportCoupon", false);
        }
    }

    private void initJPush(){
        JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
    }

    private void initBaiduMap(){
        SDKInitializer.initialize(this);
    }

    private void initFresco(){
        Fresco.initialize(getApplicationContext());
    }

    private void initVolley2() {
        VolleyRequestManager.getInstance().initVolley(getApplicationContext());
    }

    protected void onCatchException(String message){


        if(!Configurators.isDebuggable()){
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        String result = stringWriter.toString();

        // The report is tab-separated: SDK level, device model, exception summary, then the full
        // stack trace.
        String os = Build.VERSION.SDK_INT + "\t";
        String model = Build.MODEL + "\t";
        String exc = ex.toString() + "\t";
        String info = "Version code is " + os +
                 "Model is " + model +
                exc + result;
        Log.e("Application", "uncaught exception: " + info);
        onCatchException(info);
        // The previous default handler is not called; the process is killed directly after
        // logging.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
