/*
 * Static helpers that start other screens and apps through intents: login through an intermediate
 * activity, returning home by a package-scoped action, showing a map marker or the dialer, and
 * finishing an activity with a result. No state is kept; each method builds its intent from its
 * arguments and the caller's Context.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brivezo.util.ToastUtil;

/**
 * 用于跳入或跳出到不同的Activity中
 */

public class ActivityController {
    // start Activity code
    public static final int REQUEST_CODE = 100;
    /**
     * FakeLoginActivity uses this same code both for its own launch and for the real login screen,
     * so callers match on it in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 102;

    /**
     * 切换到登录Activity
     * @param context
     */
    public static void gotoActivityLogin(Context context){
        Intent intent = new Intent(context,FakeLoginActivity.class);
        // Only an Activity can receive a result, so from any other context the caller gets no
        // login outcome.
        if(context instanceof  Activity){
            ((Activity)context).startActivityForResult(intent,REQUEST_CODE_LOGIN);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static  void returnHomepager(Context context,Bundle bundle){
        Intent intent = new Intent();
        // The home screen is resolved by an implicit action built from the package name, e.g.
        // package a.b gives action a.b.homepager.
        String actionName = context.getPackageName() + ".homepager";
        intent.setAction(actionName);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try{
            context.startActivity(intent);
        }catch(Exception e){
            Log.e("ActivityController","returnHomepager(Context) catch exception.",e);
        }
    }

    /**
     * 打开地图应用程序，并显示一个标记
     * @param lat
     * @param lng
     * @param title
     * @param content
     */
    public static void awakenMapApplication(Context context,String lat,String lng,String title,String content){
        PackageInfo info = null;
        try{
            PackageManager manager = context.getPackageManager();
            // When the map package is not installed, info stays null and the generic geo: branch
            // is used instead.
            info = manager.getPackageInfo("com.baidu.BaiduMap",0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        try {
            Intent intent =null;
            if(info != null){
                StringBuffer sb = new StringBuffer();;
                sb.append("intent://map/marker?");
                sb.append("location=").append(lat).append(",").append(lng);
                sb.append("&title=").append(Uri.encode(title));
                sb.append("&content=").append(Uri.encode(content));
                sb.append("&src=示例影业|示例影业影院");
                sb.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                // Title and content are URI-encoded, so separators in them stay inside their values.
                intent = Intent.parseUri(sb.toString(),0);
            }else{
                StringBuffer sb = new StringBuffer();
                sb.append("geo:").append(lat).append(",").append(lng);

                Uri uri = Uri.parse(sb.toString());
                intent = new Intent(Intent.ACTION_VIEW,uri);
            }
            // Any failure, including no handling app or a malformed URI from parseUri, ends in a
            // toast and is not rethrown.
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtil.showShort(context,"亲，您未安装地图应用");
        }
    }

    /**
     * 打开拨打电话应用程序，并显示号码信息
     * @param context
     * @param number
     */
    public static void awakenDialApplication(Context context ,String number){
        try{
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+number));
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            ToastUtil.showShort(context,"亲，未找到拨打电话的应用");
        }
    }

    public static void finishWithOkResult(Activity activity){
        // The result must be set before finish() so it reaches the activity that started this one
        // for a result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static void finishWithCanceledResult(Activity activity){
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }


}
