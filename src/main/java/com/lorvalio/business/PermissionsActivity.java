/*
 * Asks the user for a set of runtime permissions given by the caller and reports the outcome
 * through setResult. A caller starts it with startActivityForResult, which puts the permissions in
 * the intent. onResume checks them with PermissionsChecker and either requests the missing ones or
 * finishes with PERMISSIONS_GRANTED. onRequestPermissionsResult finishes when every result is
 * granted; otherwise it shows a dialog that leads to the app's settings page or finishes with
 * PERMISSIONS_DENIED. The isRequireCheck flag makes onResume skip one check after a refusal, so
 * the resume that follows the closed prompt does not request again at once.
 */
package com.lorvalio.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.lorvalio.utils.PermissionsChecker;

/**
 * 权限获取页面：申请调用方给出的权限。全部授予返回 PERMISSIONS_GRANTED；
 * 有被拒绝的则提示去设置中打开，选择退出时返回 PERMISSIONS_DENIED（调用方以 1 判断未获权）。
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * Request code for ActivityCompat.requestPermissions; onRequestPermissionsResult treats a
     * reply as a possible grant only when it carries this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    private static final String EXTRA_PERMISSIONS = "com.lorvalio.permission.extra_permission"; // 权限参数
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsChecker mChecker; // 权限检测器
    /**
     * Set false after a refusal so the next onResume, which runs when the permission prompt
     * closes, skips the check once and then re-arms it.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测

    /**
     * 启动当前权限页面的公开接口
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // The request code goes back to the calling activity's onActivityResult together with
        // PERMISSIONS_GRANTED or PERMISSIONS_DENIED.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting this page without the permissions extra fails fast here instead of later
        // running with a null array.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions); // 请求权限
            } else {
                allPermissionsGranted(); // 全部权限都已获取
            }
        } else {
            // 从设置页或提示框返回时不重复申请
            isRequireCheck = true;
        }
    }

    // 返回传递的权限参数
    private String[] getPermissions() {
        // Returns the array stored by startActivityForResult; onCreate has already checked that
        // the extra exists.
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    /**
     * 用户权限处理：全部授予则返回，否则提示缺少权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code, or a reply with any denial, goes to the dialog branch.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty array comes back when the request is interrupted, so it counts as not granted
        // rather than as all granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionsActivity.this);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");

        // 拒绝, 退出应用
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing with PERMISSIONS_DENIED (1) tells the caller that the permissions were
                // not obtained.
                setResult(PERMISSIONS_DENIED);
                finish();
            }
        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the settings page returns, onResume runs with isRequireCheck true and
                // checks the permissions again.
                startAppSettings();
            }
        });

        // With cancel turned off, back cannot dismiss the dialog, so the user has to choose exit
        // or settings.
        builder.setCancelable(false);
        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from this app's package name opens the settings details screen
        // for this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
}
