/*
 * Answers questions about the app's running state through ActivityManager (running services, tasks
 * and processes) and uses those answers to route a tapped push message.
 * startActivityWithAppIsRuning reads the message extras and asks isAppAlive whether the app is
 * stopped, in front or behind. It then either stores the message through SharedPreferenceManager
 * and starts LaunchActivity, or hands it to ADJumpUtil at once. No state is kept between calls,
 * and every answer is read fresh from the system.
 */
package com.lorvalio.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvalio.app.BaseApplication;
import com.lorvalio.business.LaunchActivity;
import com.lorvalio.model.entity.recieve.JpushExtraMsg;
import com.lorvalio.utils.httputil.JsonParser;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceHelper {

    /**
     * 判断服务是否开启
     */

    public static boolean isServiceRunning(Context context,
                                           Class<? extends Service> clazz) {
        // Reads up to 1024 running services and matches the full class name of the given service
        // against each entry's component. On Android 8.0 and later the platform lists only the
        // caller's own services.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningServices = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
                .getRunningServices(1024);
        for (int i = 0; i < runningServices.size(); i++) {
            if (clazz.getName().equals(runningServices.get(i).service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 未运行，1 前台运行，2 后台运行
     */
    public static int isAppAlive(Context context, String packageName) {
        // Only the first 20 tasks are checked. A match at index 0, the task in front, means
        // foreground only while the process is in the foreground; any other match means background.
        // Since Android 5.0 only the caller's own tasks are listed.
        int isAppRunning = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(packageName)
                && isProcessForeground(activityManager, packageName)) {
            isAppRunning = 1;//前台运行
        } else {
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(packageName)) {
                    isAppRunning = 2;//后台运行
                    break;
                }
            }
        }
        return isAppRunning;
    }

    /**
     * Confirms the foreground case, because the front task can belong to the app while its process
     * is no longer at foreground importance. Only a process whose name equals the package name
     * matches, which is the default name of an app's main process. A null process list counts as
     * not in front.
     */
    private static boolean isProcessForeground(ActivityManager activityManager, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every process and returns true if any name matches exactly. It does not stop at the
     * first match, so the whole list is always read.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
            if (appProcess.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * 判定某个activity是否为运行中任务栈的根activity
     */
    public static boolean isExsitMianActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        // ComponentName compares package and class, so only a task whose root is exactly this
        // activity counts. Only the first 10 tasks are read.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { //说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            //获取当前活动的任务栈
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;//存在当前活动的
                    break;
                }
            }

        }
        return flag;
    }

    /*******************************************************app当前状态判断*********************************************************/
    public static void startActivityWithAppIsRuning(Context context, UMessage msg) {
        try {
            Map<String, String> extras = msg.extra;
            // Both extras may be absent, and without strategyId no JpushExtraMsg is built, so
            // extraMsg stays null. A strategyId that is not a number throws in parseInt and, like
            // any other exception here, is caught below, so the tap then does nothing.
            String strategyId = extras.get("strategyId");
            String urlParameter = extras.get("urlParameter");
            JpushExtraMsg extraMsg = null;
            if (!TextUtils.isEmpty(strategyId)) {
                extraMsg = new JpushExtraMsg(Integer.parseInt(strategyId), urlParameter);
            }
            int appRunning = ServiceHelper.isAppAlive(context, BaseApplication.getAppContext().getPackageName());
            /////app已经被kill
            if (appRunning == 0) {
                // The message is stored only once a cinema has been chosen, and an empty string is
                // saved when there is no message, replacing any earlier one. With no cinema
                // chosen, whatever was stored before is left as it is.
                if (!TextUtils.isEmpty(SharedPreferenceManager.getChooseCinema())) {//已选择过影院
                    if(extraMsg!=null){
                        SharedPreferenceManager.savePushMsg(JsonParser.toJsonStr(extraMsg));
                    }else{
                        SharedPreferenceManager.savePushMsg("");
                    }

                }
                Intent intent = new Intent(context, LaunchActivity.class);
                // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP clears
                // any activities above an existing LaunchActivity in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                // Example: strategyId "1" with the app in the background (2) starts LaunchActivity
                // and then, if a cinema is chosen, still handles the message. With the app in
                // front (1), only the message handling runs.
                if (TextUtils.equals("1", strategyId) && appRunning == 2) {//strategyId 为 1，并且app运行位于后台
                    Intent intent = new Intent(context, LaunchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                if (!TextUtils.isEmpty(SharedPreferenceManager.getChooseCinema())) {//已选择过影院
                    // Clears the stored message before the direct handling, so no earlier stored
                    // message is left behind. extraMsg may be null here when the push carried no
                    // strategyId.
                    SharedPreferenceManager.savePushMsg("");
                    ADJumpUtil.handleMsgClick(context, extraMsg);//app已在运行，直接处理消息点击
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
