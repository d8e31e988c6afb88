/*
 * Drives a third-party login through UMShareAPI. With no profile set, the sign-in ends in a
 * cancellation toast and no ThridRegisterActivity request. With signedInProfile set, the login
 * screen requests ThridRegisterActivity with type 1 and the account model built from the profile.
 * Entering a phone number and SMS code and binding then logs the user in. The mobile comes from
 * the form, the nickname and gender from the profile. signedInProfile is static and shared by all
 * tests, so @After clears it.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;
import com.lorvalio.model.entity.my.DaDiWxAuthorModel;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.lorvalio.LorvalioServer;

/** Third-party login: a WeChat account signed in through Umeng completes its profile, then logs straight in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class ThridRegisterActivityTest {

    @After
    public void nobodySignsIn() {
        // A value left here would make a later test's sign-in succeed; null is the state in which
        // the sign-in is cancelled, as the test's first step shows.
        UMShareAPI.signedInProfile = null;
    }

    // Opens the login screen, ticks the agreement box and idles past the click guard, so the
    // caller's first tap counts.
    private static Activity openLogin(MainActivity main) {
        main.findViewById(R.id.llLogin).performClick();
        Activity login = Host.start(Steps.nextScreen(NormalLoginActivity.class));
        login.findViewById(R.id.cbUserAgreement).performClick();
        Host.idle(600);
        return login;
    }

    @Test
    public void aNewWeChatUserCompletesTheProfileAndIsLoggedIn() {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        main.turnToMyFragment();
        Host.idle(1000);

        // the user cancels the WeChat sign-in: nothing happens
        Activity login = openLogin(main);
        login.findViewById(R.id.ivWxLogin).performClick();
        Host.idle(600);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        // With signedInProfile still null, no registration screen may be requested.
        assertNull(Steps.nextScreen(ThridRegisterActivity.class));

        // The keys uid, name and gender are read back below: uid into the account model, name as
        // the nickname, gender as isMale.
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("uid", "wx-0001");
        profile.put("name", "微信影迷");
        profile.put("gender", "女");
        profile.put("iconurl", "https://media.example/avatar/wx-0001");
        UMShareAPI.signedInProfile = profile;
        // the WeChat button (set invisible for this package, but wired) signs in through Umeng
        login.findViewById(R.id.ivWxLogin).performClick();

        // an unknown WeChat account has to complete its profile with a phone number
        Intent next = Buyer.startedWithin(ThridRegisterActivity.class, 10000);
        assertNotNull(next);
        // The bundle carries type 1 and the serialized account model whose uid comes from the
        // profile; the user is still logged out until the bind.
        assertEquals(1, next.getBundleExtra("bundle").getInt("type"));
        DaDiWxAuthorModel wx = (DaDiWxAuthorModel) next.getBundleExtra("bundle").getSerializable("DaDiWxAuthorModel");
        assertEquals("wx-0001", wx.getUid());
        assertFalse(LoginManager.getInstance().isLogin());

        Activity register = Host.start(next);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900139000");
        // Lets the click guard pass before the code is requested.
        Host.idle(600); // past the fast-click guard
        register.findViewById(R.id.tvVerificationCode).performClick();
        // The button's text ends in "s" once it counts down, so this wait ends only after the code
        // was requested.
        Buyer.until(() -> ((TextView) register.findViewById(R.id.tvVerificationCode)).getText().toString().endsWith("s"), 10000);
        ((EditText) register.findViewById(R.id.et_verification_code)).setText(Steps.SMS_CODE);
        Host.idle(600);
        register.findViewById(R.id.tvBind).performClick();
        // A successful bind both sets the login state and finishes the screen, so the wait checks
        // the two together.
        Buyer.until(() -> LoginManager.getInstance().isLogin() && register.isFinishing(), 10000);

        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals("13900139000", LoginManager.getInstance().getUserEntity().getMobile());
        assertEquals("微信影迷", LoginManager.getInstance().getUserEntity().getNickName());
        // The profile's gender value gives isMale false, which shows the gender was taken from the
        // profile.
        assertFalse(LoginManager.getInstance().getUserEntity().isMale());
        assertEquals("微信", LoginManager.getInstance().getUserEntity().getLogin_type());
        assertTrue(register.isFinishing());
    }
}
