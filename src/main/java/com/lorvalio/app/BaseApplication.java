/*
 * Keeps the running Application in a static field so other code can reach an app Context, and
 * passes the Application to PushHelper.preInit as it starts.
 */
package com.lorvalio.app;

import android.app.Application;
import android.content.Context;

import com.lorvalio.utils.helper.PushHelper;

/**
 * 应用入口
 * 保存应用单例供全局取 Context；友盟在这里只做预初始化，
 * 完整初始化要等用户同意协议后由 UmengHelper.init 完成（见 LaunchActivity）。
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set mInstance.
        return mInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        //友盟预初始化
        PushHelper.preInit(this);
    }
}
