/*
 * Exercises the settings screen after an SMS login, using the spinner and gallery shadows.
 * openSettings moves MainActivity to the mine fragment, taps ivSet and builds the settings screen
 * from the requested intent. It returns only once the version check has filled tv_version. The
 * test then checks the version texts and a non-zero cache size. It clears the cache and expects
 * "0.00K" and a toast. Finally it confirms logout and checks that the login state, token and user
 * data are gone and that the screen finishes.
 */
package com.lorvalio.business.my.activity;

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

/** Settings: the image cache, the version shown, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class MySettingActivityTest {

    // Shared entry point that needs a running MainActivity. It returns the settings screen only
    // after tv_version has text and the click guard has passed, so callers can tap right away.
    public static Activity openSettings(MainActivity main) {
        main.turnToMyFragment();
        // Gives the fragment switch time to finish before ivSet is looked up among the main
        // screen's views.
        Host.idle(800);
        main.findViewById(R.id.ivSet).performClick();
        Intent intent = Steps.nextScreen(MySettingActivity.class);
        assertNotNull(intent);
        Activity settings = Host.start(intent);
        Buyer.until(() -> text(settings, R.id.tv_version).length() > 0, 10000); // the version check answered
        Host.idle(600); // past the fast-click guard
        return settings;
    }

    // Throws ClassCastException if the view with this id is not a TextView, and
    // NullPointerException if the activity has no such view.
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clearsTheCacheShowsTheVersionAndLogsOut() throws Exception {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        Steps.logInFromMine(main);
        assertTrue(LoginManager.getInstance().isLogin());
        // some pictures in the image cache (besides those the screens loaded)
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "poster.0"));
        out.write(new byte[20 * 1024]);
        out.close();

        Activity settings = openSettings(main);
        assertEquals("当前版本  8.6.4", text(settings, R.id.tv_now_version));
        assertEquals("最新版", text(settings, R.id.tv_version));
        // Compared with the exact text shown after clearing; the actual size text is the failure
        // message.
        assertFalse(text(settings, R.id.tvSize), "0.00K".equals(text(settings, R.id.tvSize)));

        // tvSize and the toast are checked right after the click with no wait, so clearing is
        // expected to finish within the click.
        settings.findViewById(R.id.rl_empty_refresh).performClick();
        assertEquals("0.00K", text(settings, R.id.tvSize));
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        Host.idle(600);

        // Kept before logout so the test can tell the token was replaced, not just read again.
        String loggedInToken = SharedPreferenceManager.getToken();
        settings.findViewById(R.id.tv_login_quit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(confirm.getWindow().getDecorView()).contains("确认退出登录吗"));
        // ll_left confirms this dialog; the idle gives logout time to finish before the checks.
        confirm.findViewById(R.id.ll_left).performClick();
        Host.idle(1000);

        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.getInstance().isLogin());
        // the logged-in token is dropped (the program asks for a fresh one)
        assertFalse(loggedInToken.equals(SharedPreferenceManager.getToken()));
        assertTrue(settings.isFinishing());
        // nothing of the user is kept
        assertEquals(null, LoginManager.getInstance().getUserEntity().getMobile());
    }
}
