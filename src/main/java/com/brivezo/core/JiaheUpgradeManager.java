/*
 * Checks for a new app version by sending the installed version name to the server and taking the
 * first returned entry. If that entry has a download URL and a name different from the installed
 * one, a dialog is shown. Its confirm button opens the URL with ACTION_VIEW. Failures are only
 * logged, so the check gives no feedback when offline.
 */
package com.brivezo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.log.Log;
import com.brivezo.model.AppVersion;
import com.brivezo.net.query.Query;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * 检查新版本：把当前版本号发给服务器，有新版本时提示用户，确认后用浏览器打开下载地址
 */
public class JiaheUpgradeManager {

    private static final String TAG = "core.JiaheUpgradeManager";

    /**
     * Used both to build the dialog and to start the viewer; showUpgradeDialog checks isFinishing
     * before using it.
     */
    private final Activity mActivity;
    private final int mIconRes;

    private JiaheUpgradeManager(Activity activity, int iconRes) {
        mActivity = activity;
        mIconRes = iconRes;
    }

    /**
     * @param iconRes 提示框的图标
     */
    public static JiaheUpgradeManager newInstance(Activity activity, int iconRes) {
        return new JiaheUpgradeManager(activity, iconRes);
    }

    public void checkUpdate() {
        final String currentVersion = Configurators.getAppVersionName(mActivity);
        Query.checkUpdate(currentVersion, new Response.Listener<List<AppVersion>>() {
            @Override
            public void onResponse(List<AppVersion> versions) {
                // A missing or empty list means there is nothing to offer.
                if (versions == null || versions.isEmpty()) {
                    return;
                }
                AppVersion version = versions.get(0);
                if (!TextUtil.isEmpty(version.getDownloadUrl())
                        && !TextUtil.isEmpty(version.getVersionName())
                        && !version.getVersionName().equals(currentVersion)) {
                    showUpgradeDialog(version);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "check update failed: " + error.getMessage());
            }
        });
    }

    final void showUpgradeDialog(final AppVersion version) {
        // The response can arrive after the Activity has started closing; showing a dialog on a
        // finishing Activity fails, so it is skipped.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setIcon(mIconRes)
                .setTitle("发现新版本 " + version.getVersionName())
                .setMessage(version.getUpdateContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the URL hands the download to whichever app handles that
                        // link, normally a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadUrl()));
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
