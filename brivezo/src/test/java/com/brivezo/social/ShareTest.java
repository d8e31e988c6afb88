/*
 * Tests the share flow of a campaign page. Before each test, setup starts TicketServer and opens
 * WebViewActivity with a Privilege that has a title, url and picture. It then clicks share and
 * keeps the ShareEBusinessDialog that appears in platforms. The QQ test waits up to 10 s for the
 * failure toast. The Weibo test waits for a SharePlatformDialog and checks its header and
 * prefilled text, then checks that it stays open after send.
 */
package com.brivezo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.activity.WebViewActivity;
import com.brivezo.model.Privilege;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.brivezo.TicketServer;

/**
 * Sharing a campaign page: the share dialog offers the platforms; QQ shares at once through the
 * ShareSDK stand-in (no QQ client here, so it reports a failure), Sina Weibo first opens the
 * editing dialog, whose send asks for a sign-in that nobody gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private Dialog platforms;

    @Before
    public void openShareDialogOfACampaignPage() {
        TicketServer.start();
        Host.forgetLastClick();
        Privilege campaign = new Privilege();
        campaign.setTitle("9.9元抢票");
        campaign.setUrl("http://tickets.example/page/campaign-1.html");
        campaign.setPic("http://tickets.example/img/campaign-1.png");
        Activity web = Host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA, campaign));
        web.findViewById(R.id.share).performClick();
        platforms = ShadowDialog.getLatestDialog();
        // Later tests click platform entries inside this dialog, so it must be a showing
        // ShareEBusinessDialog.
        assertTrue(platforms instanceof ShareEBusinessDialog);
        assertTrue(platforms.isShowing());
    }

    @Test
    public void qqShareReportsTheStandInsAnswer() {
        platforms.findViewById(R.id.business_lay_qq).performClick();
        // idleUntil runs for at most 10000 ms. If the toast text never matches, the assertion
        // fails.
        assertTrue(Host.idleUntil(() -> "分享失败，请稍后重试".equals(Host.latestToast()), 10000));
        // Choosing a platform closes the platform dialog.
        assertFalse(platforms.isShowing());
    }

    @Test
    public void weiboOpensTheEditingDialogAndItsSendWaitsForASignIn() {
        platforms.findViewById(R.id.business_lay_sina_weibo).performClick();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SharePlatformDialog, 10000));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(edit.getWindow().getDecorView()).contains("分享到新浪微博"));
        // The edit box starts with the campaign title set in setup.
        assertEquals("9.9元抢票", ((EditText) edit.findViewById(R.id.edt_share)).getText().toString());
        assertFalse(platforms.isShowing());

        edit.findViewById(R.id.btn_send).performClick();
        Host.idle(1000);
        // A second after send, the editing dialog is still showing.
        assertTrue(edit.isShowing());
    }
}
