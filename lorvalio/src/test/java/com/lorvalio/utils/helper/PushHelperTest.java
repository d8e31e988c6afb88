/*
 * Simulates a tap on a push notification and checks which screen opens. Each test starts push the
 * way LaunchActivity does, waits until the program's own click handler replaces the SDK default,
 * and then feeds that handler a UMessage built by hand. The shadow ActivityManager's task list
 * decides whether the program looks like it is in front, not running, or running with no task.
 * When it is in front, WebViewActivity opens at once. Otherwise LaunchActivity starts, the message
 * is kept in preferences, and a freshly started MainActivity opens the page later.
 */
package com.lorvalio.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.business.LaunchActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.UmengHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import server.lorvalio.LorvalioServer;

/** A tapped push notification opens the screen its extras name, whether the program runs or not. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class PushHelperTest {

    // Builds the JSON layout that UMessage parses: a notification body plus the two extras,
    // strategyId and urlParameter. The tests read urlParameter back as the page address.
    private static UMessage notification(String strategyId, String urlParameter) throws Exception {
        JSONObject body = new JSONObject().put("ticker", "会员日").put("title", "会员日").put("text", "每周二会员日")
                .put("after_open", "go_app");
        JSONObject extra = new JSONObject().put("strategyId", strategyId).put("urlParameter", urlParameter);
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m-1").put("display_type", "notification")
                .put("body", body).put("extra", extra));
        message.clickOrDismiss = true; // the user tapped it
        return message;
    }

    /** The system's answer to "which tasks run": the given top activity, or none of this program. */
    private static void runningTop(ComponentName top) {
        // The shadow ActivityManager reports this one task for running-task queries. With a
        // MainActivity component the program looks like it is in front; with a launcher component
        // it looks like it is not running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Push is started as LaunchActivity starts it once the agreement is accepted. */
    private static UHandler startPush() {
        SharedPreferenceManager.setUserAgreement(true);
        UmengHelper.getInstance().init();
        Application app = RuntimeEnvironment.getApplication();
        // The click handler may be installed after init returns, so this polls for up to 10000 ms
        // until PushAgent holds a handler whose class lies in com.lorvalio.
        Buyer.until(() -> PushAgent.getInstance(app).getNotificationClickHandler().getClass().getName().startsWith("com.lorvalio"), 10000);
        UHandler handler = PushAgent.getInstance(app).getNotificationClickHandler();
        // The handler's string is the failure message, so a timeout shows which handler was still
        // installed.
        assertTrue(String.valueOf(handler), handler != null && handler.getClass().getName().startsWith("com.lorvalio"));
        return handler;
    }

    @Test
    public void aTappedNotificationOpensItsPage() throws Exception {
        LorvalioServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // main is kept so the second case can finish it and then start a new MainActivity.
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        UHandler handler = startPush();

        // the program is in front
        runningTop(new ComponentName(app, MainActivity.class));
        // Lets pending work settle after the task list changes and before the tap is delivered.
        Host.idle(600);
        handler.handleMessage(app, notification("9", "https://web-d.example/activity/member-day.html"));
        Intent web = Steps.nextScreen(WebViewActivity.class);
        assertNotNull(web);
        assertEquals("https://web-d.example/activity/member-day.html", web.getBundleExtra("bundle").getString("companyurl"));
        assertEquals(5, web.getBundleExtra("bundle").getInt("type"));
        // The handler is given the application context, which can only start an activity when
        // FLAG_ACTIVITY_NEW_TASK is set.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the program is not running: it starts, and the main screen opens the page afterwards
        runningTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        Host.idle(600);
        handler.handleMessage(app, notification("2", "web-d.example/activity/member-day.html"));
        Intent launch = Steps.nextScreen();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // The tapped message is kept in preferences for the main screen to pick up. Using
        // getPushMsg as the assertion message prints the stored text if the check fails.
        assertTrue(SharedPreferenceManager.getPushMsg(), SharedPreferenceManager.getPushMsg().contains("member-day"));
        main.finish();
        Host.idle(600);
        // Starting a new MainActivity after the old one is finished makes the main screen start up
        // again. The stored message is then expected to open WebViewActivity within 10000 ms.
        Host.start(new Intent(app, MainActivity.class));
        Intent later = Buyer.startedWithin(WebViewActivity.class, 10000);
        assertNotNull(later);
        assertEquals("https://web-d.example/activity/member-day.html", later.getBundleExtra("bundle").getString("companyurl"));
    }

    @Test
    public void aTapWhileTheProcessHasNoTaskStartsTheProgram() throws Exception {
        // the push service started the process: it runs, but the system lists no task of it
        UHandler handler = startPush();
        // runningTop is never called here, so no task is listed. The handler treats this like a
        // program that is not running and starts LaunchActivity.
        handler.handleMessage(RuntimeEnvironment.getApplication(), notification("9", "https://web-d.example/activity/member-day.html"));
        assertNotNull(Steps.nextScreen(LaunchActivity.class));
    }
}
