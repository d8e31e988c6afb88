/*
 * Checks runtime permissions against the application context, answering either whether any listed
 * permission is denied or whether all of them are granted.
 */
package com.lorvalio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        /** 使用getApplicationContext 避免产生内存泄漏 */
        mContext = context.getApplicationContext();
    }

    // 判断权限集合 是否开启了所有权限 ，返回true 表示有未开启的权限
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断权限是否开启 ，返回true 表示未开启
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
            /*PackageManager.PERMISSION_GRANTED:表示已经授予了权限
             PackageManager.PERMISSION_DENIED:表示拒绝了权限*/
    }

    // 判断该权限集合是否开启了所有权限，返回false 表示有未开启的权限
    public boolean hasPermissions(String... permissions) {
        // Stops at the first permission not granted; an empty list returns true, so for the same
        // list this returns the opposite of lacksPermissions.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    // 判断权限是否开启，返回false 表示未开启
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
