/*
 * Checks the update prompt on the main screen in two phases against LorvalioServer. First, a
 * release whose two versions differ appears after switching to the "my" fragment, and its cancel
 * button closes it. Then a release with equal versions is published, a fresh MainActivity is
 * started, and the resulting dialog offers only quitting the app. The back key leaves that dialog
 * open, and cancel finishes the activity. offers scans the shown dialogs for an exact title and
 * serves as a polling condition, while updateDialog returns the last update dialog that is showing
 * and fails when there is none.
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

/** The update check of the main screen: an optional release can be put off, a forced one cannot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class AppUpdateTest {

    /** The update dialog showing last (the main screen may show other dialogs too). */
    private static Dialog updateDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dismissed dialogs as well, so isShowing drops dialogs that are
            // no longer on screen.
            if (dialog.isShowing() && dialog.findViewById(R.id.app_update_title) != null) {
                found = dialog;
            }
        }
        assertNotNull("no update dialog showing", found);
        return found;
    }

    /** Whether an update dialog with this title shows (answered by the stand-in). */
    private static boolean offers(String title) {
        // offers returns false instead of asserting, so Buyer.until can call it repeatedly until
        // the dialog appears.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The title view is checked for null before the cast, because other dialogs lack it
            // and would otherwise throw.
            if (dialog.isShowing() && dialog.findViewById(R.id.app_update_title) != null
                    && title.equals(((TextView) dialog.findViewById(R.id.app_update_title)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOptionalUpdateCanBePutOffButAForcedOneCannot() throws Exception {
        LorvalioServer.start();
        LorvalioServer.publishRelease("8.7.0", "8.0.0", "新增会员日专区", "https://static.example/apk/lorvalio-8.7.0.apk");
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        main.turnToMyFragment();
        Buyer.until(() -> offers("版本V8.7.0上线啦"), 10000);
        Dialog optional = updateDialog();
        assertTrue(optional.isShowing());
        assertEquals("版本V8.7.0上线啦", ((TextView) optional.findViewById(R.id.app_update_title)).getText().toString());
        // Cancel on an optional update must dismiss the dialog at once, without any waiting.
        optional.findViewById(R.id.app_update_cancel).performClick();
        assertFalse(optional.isShowing());

        // a release the app is too old for is forced on the next main screen
        LorvalioServer.publishRelease("9.0.0", "9.0.0", "重要安全更新", "https://static.example/apk/lorvalio-9.0.0.apk");
        main.finish();
        // Finishing the old screen and starting a new MainActivity makes the update check run
        // again.
        MainActivity again = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.idle(1000);
        again.turnToMyFragment();
        Buyer.until(() -> offers("版本V9.0.0上线啦"), 10000);
        Dialog forced = updateDialog();
        assertTrue(forced.isShowing());
        assertEquals("版本V9.0.0上线啦", ((TextView) forced.findViewById(R.id.app_update_title)).getText().toString());
        // A forced update relabels cancel to a quit action instead of a put-off action.
        assertEquals("退出应用", ((TextView) forced.findViewById(R.id.app_update_cancel)).getText().toString());
        // The back key is dispatched directly to the dialog, and the dialog stays open, which
        // shows it cannot be cancelled.
        forced.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.app_update_cancel).performClick();
        // Cancel on a forced update finishes the main screen rather than only closing the dialog.
        assertTrue(again.isFinishing());
    }
}
