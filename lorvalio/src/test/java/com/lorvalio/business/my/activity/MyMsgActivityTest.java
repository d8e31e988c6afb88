/*
 * Covers the mine tab's message entry. Before login, the entry opens the login screen instead of
 * the messages. After login it opens the list, which must show the server's messages. Tapping a
 * message that carries a page opens that page in a WebViewActivity, while tapping a notice starts
 * nothing. Each tap is preceded by an idle so that it falls outside the click guard.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.lorvalio.LorvalioServer;

/** Messages: the user's message list from the mine tab, each message opening what it names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class MyMsgActivityTest {

    @Test
    public void theMessagesListAndOpenTheirPages() {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        // Switches MainActivity to the mine tab, then idles so its views settle before the tap.
        main.turnToMyFragment();
        Host.idle(800);
        // not logged in: the message entry asks for the login first
        main.findViewById(R.id.ivMessage).performClick();
        // Without a login, the login screen is started and the messages screen is not.
        assertNotNull(Steps.nextScreen(NormalLoginActivity.class));
        assertNull(Steps.nextScreen(MyMsgActivity.class));

        Steps.logInFromMine(main);
        Host.idle(600);
        main.findViewById(R.id.ivMessage).performClick();
        Activity messages = Host.start(Steps.nextScreen(MyMsgActivity.class));
        assertTrue(Steps.waitForText(messages, "会员日活动", 10000));
        assertTrue(Host.visibleTexts(messages).contains("系统公告"));
        assertTrue(Host.visibleTexts(messages).contains("每周二会员日，购票享8折。"));

        Host.idle(600);
        Steps.tapRow(messages, "会员日活动");
        Intent web = Steps.nextScreen(WebViewActivity.class);
        assertNotNull(web);
        // The page address is passed under companyurl inside the "bundle" extra.
        assertEquals("https://web-d.example/activity/member-day.html", web.getBundleExtra("bundle").getString("companyurl"));
        // a notice names no page: nothing opens
        Host.idle(600);
        Steps.tapRow(messages, "系统公告");
        // The no-argument nextScreen returns null here, meaning the notice row started no screen
        // at all.
        assertNull(Steps.nextScreen());
    }
}
