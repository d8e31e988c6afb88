package com.lorvalio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.my.activity.ShowPicActivity;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.lorvalio.LorvalioServer;

/**
 * The agreement dialogs a first-time user meets after a passed signing check, and the guide that
 * follows. The check fails here (unsigned), so the dialog is opened on the launch screen as
 * LaunchActivity opens it after a passed check.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    private static LaunchActivity launchBehindTheCheck() {
        LaunchActivity launch = (LaunchActivity) Host.start(new Intent(Intent.ACTION_MAIN)
                .setClassName("com.beldaza.movie", LaunchActivity.class.getName()));
        Host.idle(300);
        DialogUtil.showUserAgreementDialog1(launch, "LaunchActivity");
        return launch;
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
    }

    @Test
    public void agreeingLeadsThroughTheGuideToCinemaChoiceOrTheMainScreen() {
        LaunchActivity launch = launchBehindTheCheck();
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("用户协议"));
        click(R.id.agreeTv);
        assertTrue(SharedPreferenceManager.getUserAgreement());
        Host.idle(1500);
        Intent next = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // the guide pages through four pictures; a tap on the last one leaves it
        Activity guide = Host.start(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        Host.idle(300);
        lastPage(pager).performClick();
        Intent choose = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(CinemaSelectActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("GuideActivity", choose.getBundleExtra("bundle").getString("fromType"));
        assertTrue(guide.isFinishing());

        // with a city and a cinema already chosen the guide ends in the main screen
        SharedPreferenceManager.setChooseCity("北京");
        SharedPreferenceManager.setChooseCinema("示例影城(朝阳店)");
        Activity again = Host.start(new Intent(guide, GuideActivity.class));
        ViewPager againPager = (ViewPager) again.findViewById(R.id.guidePager);
        againPager.setCurrentItem(3);
        Host.idle(300);
        lastPage(againPager).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.view.View lastPage(ViewPager pager) {
        // the page showing the fourth guide picture holds the click target
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View page = pager.getChildAt(i);
            android.view.View target = page.findViewById(R.id.rlGuide);
            if (target != null && target.hasOnClickListeners()) {
                return target;
            }
        }
        throw new AssertionError("no last guide page");
    }

    @Test
    public void decliningAsksTwiceMoreOffersTheTextsAndThenCloses() {
        LaunchActivity launch = launchBehindTheCheck();
        // the "用户协议" link in the first dialog opens the agreement text
        TextView tips = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tips);
        Spanned text = (Spanned) tips.getText();
        int at = text.toString().indexOf("用户协议");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(tips);
        Intent agreement = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(ShowPicActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("10", agreement.getBundleExtra("bundle").getString("param"));

        click(R.id.notAgreeTv);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(second.getWindow().getDecorView()).toString().contains("您需要同意本隐私政策才能继续使用"));
        click(R.id.tvLookAgreement);
        Intent privacy = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals("11", privacy.getBundleExtra("bundle").getString("param"));
        assertTrue(second.isShowing());

        click(R.id.notAgreeTv);
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(third.getWindow().getDecorView()).toString().contains("请再考虑一下"));
        click(R.id.notAgreeTv);
        assertTrue(launch.isFinishing());
        Host.idle(1500);
        assertFalse(SharedPreferenceManager.getUserAgreement());
        assertNull(Shadows.shadowOf(launch).getNextStartedActivity());
    }
}
