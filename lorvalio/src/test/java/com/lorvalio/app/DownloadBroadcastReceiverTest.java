/*
 * Checks that a download-complete broadcast for a request the system download manager reports as
 * successful makes the app start the package installer. The test creates an empty target file,
 * enqueues a request for it, and marks that request successful through the Robolectric download
 * manager shadow. It then broadcasts the request's id to this package only and inspects the next
 * started ACTION_VIEW intent. The shadow's stored request is the shared state: the broadcast id
 * must match the id that enqueue returned.
 */
package com.lorvalio.app;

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

import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.Steps;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.lorvalio.LorvalioServer;

/** A download finished by the system's download manager is handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverTest {

    @Test
    public void aFinishedSystemDownloadIsHandedToTheInstaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty file is enough, because only the install intent is checked and never the file's
        // contents.
        File apk = new File(app.getExternalFilesDir(null), "lorvalio-8.7.0.apk");
        // mkdirs does nothing if the directory already exists, so this line is harmless when the
        // external files directory is already there.
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that the broadcast carries later, and the destination URI ties
        // that id to the file created above.
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://static.example/apk/lorvalio-8.7.0.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        // the system reports the download finished
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(Shadows.shadowOf(downloads).getRequest(id)))
                .setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // setPackage delivers the broadcast only to this app's receivers, and the extra must hold
        // the same id so the receiver can look up the successful request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.idle(300);

        Intent install = Steps.nextStarted(Intent.ACTION_VIEW);
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This MIME type marks the data as an Android package, which is the type the installer
        // handles.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // from Android 7 a file URI may not leave the app: the installer gets the download manager's content URI, readable
        assertEquals("content", install.getData().getScheme());
        // The flag is tested bitwise because other flags may also be set on the intent.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
