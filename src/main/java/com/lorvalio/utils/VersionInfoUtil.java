package com.lorvalio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.lorvalio.app.BaseApplication;

/**
 * 版本号与设备号
 */
public class VersionInfoUtil {

    /**
     * 应用版本名，取不到时为 ""
     */
    public static String getVersionName() {
        Context context = BaseApplication.getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备 IMEI；没有读取手机状态的权限时系统会抛出 SecurityException，由调用方处理
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getDeviceId();
    }
}
