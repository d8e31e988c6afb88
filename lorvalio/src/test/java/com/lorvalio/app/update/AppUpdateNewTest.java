/*
 * Runs the settings screen's update flow from start to end against LorvalioServer. A release is
 * published first, and the external storage statistics are registered. The main screen and then
 * settings are opened, and the version row must show that an update exists. Clicking the row opens
 * the update dialog. The same confirm button is then pressed three times, and each press depends
 * on the one before it. The first press requests the storage permission, the second press, after
 * the permission is granted, downloads the package, and the third press starts the installer.
 */
package com.lorvalio.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.business.my.activity.MySettingActivityTest;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.lorvalio.LorvalioServer;

/** The update offered on the settings screen: checked against the server's release, downloaded, installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class AppUpdateNewTest {

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        // The server must be running before the main screen opens, so that the release check
        // reaches it.
        LorvalioServer.start();
        // The second version is lower than the release version here. AppUpdateTest publishes equal
        // versions to get a forced update, so this release stays optional.
        LorvalioServer.publishRelease("8.7.0", "8.0.0", "新增会员日专区", "https://static.example/apk/lorvalio-8.7.0.apk");
        // This registers 100000 total, free and available blocks for external storage, so a space
        // query on that path sees room instead of an empty result.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        Activity settings = MySettingActivityTest.openSettings(main);
        assertEquals("更新", MySettingActivityTest.text(settings, R.id.tv_version));

        // getShownDialogs also lists dialogs shown earlier, so the count before the click lets the
        // wait detect a newly shown one.
        int before = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.rl_version).performClick();
        // The wait needs both a new dialog and an update title view in the latest one, because the
        // main screen may show other dialogs.
        Buyer.until(() -> ShadowDialog.getShownDialogs().size() > before
                && ShadowDialog.getLatestDialog().findViewById(R.id.app_update_title) != null, 10000);
        Dialog dialog = null;
        // Later matches overwrite earlier ones, so the last update dialog that is still showing is
        // kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.app_update_title) != null) {
                dialog = shown; // the update dialog (the main screen may show others)
            }
        }
        assertTrue(dialog.isShowing());
        // The title is built from the release version with a "V" prefix and fixed surrounding
        // text.
        assertEquals("版本V8.7.0上线啦", ((TextView) dialog.findViewById(R.id.app_update_title)).getText().toString());
        assertEquals("新增会员日专区", ((TextView) dialog.findViewById(R.id.app_update_content)).getText().toString());
        assertEquals("暂不更新", ((TextView) dialog.findViewById(R.id.app_update_cancel)).getText().toString());

        // without the storage permission the download first asks for it
        dialog.findViewById(R.id.app_update_confirm).performClick();
        // The permission is requested through the settings activity, and index 0 is the first
        // entry of the requested array.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Shadows.shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // The confirm label is unchanged, which shows that the download did not start before the
        // permission was granted.
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.app_update_confirm)).getText().toString());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.app_update_confirm).performClick();
        // dialog is assigned inside the loop, so it is not effectively final; this copy lets the
        // lambda below capture it.
        Dialog update = dialog;
        // contentEquals compares the string with the CharSequence from getText without converting
        // it first.
        Buyer.until(() -> "下载成功".contentEquals(((TextView) update.findViewById(R.id.app_update_title)).getText()), 10000);
        assertEquals("下载成功", ((TextView) dialog.findViewById(R.id.app_update_title)).getText().toString());
        File apk = new File(AppConfig.getInstance().getPROJECT_PATH() + "/lorvalio-8.7.0.apk");
        // The downloaded file must hold exactly 64 * 1024 = 65536 bytes, which is the size this
        // test expects the server to send.
        assertEquals(64 * 1024, apk.length());

        // After the download succeeds, the same confirm button starts the installation.
        dialog.findViewById(R.id.app_update_confirm).performClick();
        Intent install = Steps.nextStarted(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is passed as the assertion message, so a failure shows the actual data.
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("lorvalio-8.7.0.apk"));
    }
}
