package com.brivezo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivezo.Host;
import com.brivezo.activity.HomeActivity;
import com.brivezo.model.Area;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.brivezo.TicketServer;

/**
 * Update: the home screen asks the server for a newer version than the installed one, offers it and
 * opens its download address.
 */
@RunWith(RobolectricTestRunner.class)
public class JiaheUpgradeManagerTest {

    /**
     * Robolectric's application for the current test, set again in each setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        TicketServer.start();
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
        app = RuntimeEnvironment.getApplication();
    }

    private Activity home() {
        return Host.start(new Intent(app, HomeActivity.class));
    }

    @Test
    public void anOlderInstallIsOfferedTheNewVersionAndItsDownloadOpens() {
        // the server's newest is 3.0.7: an older program is installed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0.6";
        // The package version is set before home opens, because the check runs as home starts.
        Activity home = home();
        // The wait's result is not asserted; if no dialog appears, the next lines fail on a null
        // dialog.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本 3.0.7", shadowOf(offer).getTitle().toString());
        // The short idle lets the click's work run before the started intent is read off home's
        // shadow.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://tickets.example/download/brivezo-3.0.7.apk", download.getDataString());
    }

    @Test
    public void theNewestVersionIsOfferedNothing() {
        // No versionName is set here, so the package's own version is the one compared against the
        // server's.
        home();
        // A fixed idle is used because the expected outcome is the absence of a dialog, so there
        // is no appearance to poll for.
        Host.idle(1500); // nothing shows to wait for: the server's answer has come by then
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
