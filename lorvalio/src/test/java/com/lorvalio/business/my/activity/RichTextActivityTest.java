/*
 * Walks three content pages in one test, in an order it depends on. From the login screen, the
 * agreement text's second clickable span opens ShowPicActivity, and the test waits for its
 * picture. After logging in on that same login screen, the level name opens RichTextActivity,
 * whose first container child is a WebView loaded with server rich text. A mine-list entry then
 * opens StaticPicActivity with its image. The level and picture entries come after the login.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import server.lorvalio.LorvalioServer;

/** Content pages: level details (rich text), a picture entry of the mine list, the user agreement picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class RichTextActivityTest {

    @Test
    public void theAgreementLevelDetailsAndAPictureEntryShowTheirContent() throws Exception {
        // Started first, since every screen below loads its content from this server.
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        main.turnToMyFragment();
        Host.idle(1000);

        // the user agreement, from the login screen's link: a picture the server names
        main.findViewById(R.id.llLogin).performClick();
        // Built from the intent MainActivity requested; this login screen stays open and is used
        // again for logging in further down.
        Activity login = Host.start(Steps.nextScreen(NormalLoginActivity.class));
        TextView agreement = (TextView) login.findViewById(R.id.tvUserAgreement);
        // The agreement text carries clickable spans. Index 1, the second span, is the user
        // agreement, as the title check below confirms; with fewer than two spans this line
        // throws.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        // A span has no view of its own, so the test calls its onClick with the TextView instead
        // of tapping.
        links[1].onClick(agreement);
        Intent show = Steps.nextScreen(ShowPicActivity.class);
        assertEquals("用户协议", show.getBundleExtra("bundle").getString("title"));
        Activity agreementPage = Host.start(show);
        // The page is ready only when svPic is visible and the image view holds a drawable; the
        // assertions below repeat both checks.
        Buyer.until(() -> agreementPage.findViewById(R.id.svPic).getVisibility() == View.VISIBLE
                && ((ImageView) agreementPage.findViewById(R.id.ivUseDetail)).getDrawable() != null, 10000);
        assertTrue(Host.visibleTexts(agreementPage).contains("用户协议"));
        assertEquals(View.VISIBLE, agreementPage.findViewById(R.id.svPic).getVisibility());
        assertNotNull(((ImageView) agreementPage.findViewById(R.id.ivUseDetail)).getDrawable());
        // Finishing the picture page leaves the login screen, which Steps.logIn then uses.
        agreementPage.finish();

        Steps.logIn(login);
        assertTrue(Steps.waitForText(main, "影迷小张", 10000));

        // level details: rich text from the server
        main.findViewById(R.id.rlLevelName).performClick();
        Activity rich = Host.start(Steps.nextScreen(RichTextActivity.class));
        // The rich text is not a TextView. The wait reads the data of the last loadDataWithBaseURL
        // call recorded by Robolectric's WebView shadow on the first child of llContainer. It ends
        // once that data holds the expected phrase.
        Buyer.until(() -> Shadows.shadowOf((WebView) ((LinearLayout) rich.findViewById(R.id.llContainer)).getChildAt(0))
                .getLastLoadDataWithBaseURL().data.contains("会员等级按成长值计算"), 10000);
        assertTrue(Host.visibleTexts(rich).contains("等级详情页"));
        LinearLayout container = (LinearLayout) rich.findViewById(R.id.llContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        WebView richView = (WebView) container.getChildAt(0);
        assertTrue(Shadows.shadowOf(richView).getLastLoadDataWithBaseURL().data.contains("会员等级按成长值计算"));
        // Lets the click guard pass before the next entry is tapped.
        Host.idle(600);

        // a picture entry of the mine list (it needs the login it has)
        Steps.tapMineEntry(main, "会员权益");
        Activity pic = Host.start(Steps.nextScreen(StaticPicActivity.class));
        assertTrue(Host.visibleTexts(pic).contains("会员权益"));
        // The title is checked at once, but the image arrives later, so only the drawable is
        // waited for.
        Buyer.until(() -> ((ImageView) pic.findViewById(R.id.ivPicStatic)).getDrawable() != null, 10000);
        assertNotNull(((ImageView) pic.findViewById(R.id.ivPicStatic)).getDrawable());
    }
}
