package com.lorvalio.utils.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.lorvalio.BuildConfig;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.ServiceHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

/**
 * 友盟推送初始化
 * appkey 与渠道取自 AndroidManifest 的 UMENG_APPKEY / UMENG_CHANNEL。
 * 通知点击交给 ServiceHelper.startActivityWithAppIsRuning，按消息附带的 strategyId / urlParameter 跳转。
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    /**
     * 预初始化：只设置日志开关，不采集信息（用户同意协议前也可调用）
     */
    public static void preInit(Context context) {
        UMConfigure.setLogEnabled(BuildConfig.LOG_DEBUG);
    }

    /**
     * 初始化并注册推送（用户同意协议后调用）
     */
    public static void init(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        PushAgent pushAgent = PushAgent.getInstance(context);
        //点击通知：按应用当前状态打开消息附带的页面
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                ServiceHelper.startActivityWithAppIsRuning(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                ServiceHelper.startActivityWithAppIsRuning(context, msg);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.i(TAG, "注册成功 deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.e(TAG, "注册失败 " + s + " " + s1);
            }
        });
    }

    /**
     * 是否运行在主进程（进程名与包名相同）
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return TextUtils.equals(info.processName, context.getPackageName());
            }
        }
        return true;
    }
}
