/*
 * Tests how the app handles a push notification the user has opened. Each test builds the push
 * service's intent with opened(), sends it as a broadcast to the application and runs Host.idle.
 * It then reads the next activity the application started through Robolectric's shadow. The first
 * test takes that intent into HomeActivity with Host.start and checks the dialog shown there. The
 * second test checks that two broadcasts start nothing.
 */
package com.brivezo.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.beldaza.movie.R;

import com.brivezo.Host;
import com.brivezo.activity.HomeActivity;
import com.brivezo.core.Preferences;
import com.brivezo.model.Area;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import server.brivezo.TicketServer;

/**
 * Push: the push service's broadcast of an opened notification reaches JPushReceiver (declared in
 * the manifest), which opens the home screen; JPushHandler shows the message there.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        TicketServer.start();
        // Every test starts with the same selected area (city id and name) saved in Preferences
        // before any broadcast is sent.
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
        app = RuntimeEnvironment.getApplication();
    }

    /** What the push service sends when the user taps its notification. */
    private Intent opened(String alert) {
        // setPackage limits delivery to this app's receivers. The extras carry a title, the alert
        // text, a message id and a JSON extra.
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "购票成功")
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M1")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"order\",\"no\":\"P1\"}");
    }

    @Test
    public void anOpenedNotificationOpensHomeWithTheMessage() {
        app.sendBroadcast(opened("您购买的影票已出票"));
        Host.idle(500);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您购买的影票已出票", next.getStringExtra("alert"));
        assertEquals("购票成功", next.getStringExtra("title"));
        // The expected value joins the extra JSON's type and no: "order" + "P1" gives "orderP1".
        assertEquals("orderP1", next.getStringExtra("extra"));
        // The start comes from a receiver, not from an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity home = Host.start(next);
        assertEquals(HomeActivity.class, home.getClass());

        // JPushHandler shows the message once over the home screen
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("购票成功", text(alert, R.id.dialog_push_alert_title));
        assertEquals("您购买的影票已出票", text(alert, R.id.dialog_push_alert_content));
        alert.findViewById(R.id.dialog_push_alert_confirm).performClick();
        assertFalse(alert.isShowing());
        // Calls onResume again, as when the user comes back to the home screen. The latest dialog
        // must still be the confirmed one, so resuming shows no second dialog.
        ReflectionHelpers.callInstanceMethod(home, "onResume");
        assertSame(alert, ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNotificationWithoutTextOrOnlyReceivedOpensNothing() {
        // An opened notification whose alert is empty.
        app.sendBroadcast(opened(""));
        // The same extras with the received action: the notification arrived but was not tapped.
        Intent received = opened("您购买的影票已出票").setAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        app.sendBroadcast(received);
        Host.idle(500);
        // Neither broadcast may start a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
