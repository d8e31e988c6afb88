package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.lorvalio.model.entity.my.DaDiUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.lorvalio.LorvalioServer;

/** Login by SMS code from the "mine" tab: the code's count-down, its checks, and the login state kept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class NormalLoginActivityTest {

    @Test
    public void logsInBySmsCodeFromTheMineTab() {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        main.turnToMyFragment();
        Host.idle(1000);
        main.findViewById(R.id.llLogin).performClick();
        Intent intent = Steps.nextScreen(NormalLoginActivity.class);
        assertNotNull(intent);
        Activity login = Host.start(intent);
        TextView codeButton = (TextView) login.findViewById(R.id.tvVerificationCode);
        TextView loginButton = (TextView) login.findViewById(R.id.tvLogin);
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        EditText code = (EditText) login.findViewById(R.id.et_verification_code);

        // a bad phone number is refused before any code is sent
        phone.setText("12345678901");
        Host.idle(600); // past the fast-click guard
        codeButton.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", codeButton.getText().toString());

        // the code is sent once the agreement is ticked, and the button counts down
        phone.setText(Steps.MOBILE);
        login.findViewById(R.id.cbUserAgreement).performClick();
        Host.idle(600);
        codeButton.performClick();
        Buyer.until(() -> codeButton.getText().toString().matches("[1-5]?\\ds"), 10000);
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("[1-5]?\\ds"));
        assertFalse(codeButton.isEnabled());

        // the login button waits for a 4- or 6-character code; a wrong code is refused by the server
        code.setText("24681");
        assertFalse(loginButton.isEnabled());
        code.setText("246811");
        assertTrue(loginButton.isEnabled());
        Host.idle(600); // past the fast-click guard
        loginButton.performClick();
        Buyer.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.getInstance().isLogin());
        assertFalse(login.isFinishing());

        code.setText(Steps.SMS_CODE);
        Host.idle(600);
        loginButton.performClick();
        Buyer.until(() -> LoginManager.getInstance().isLogin() && login.isFinishing(), 10000);

        assertTrue(LoginManager.getInstance().isLogin());
        DaDiUserModel user = LoginManager.getInstance().getUserEntity();
        assertEquals(Steps.MOBILE, user.getMobile());
        assertEquals("手机号验证码", user.getLogin_type());
        assertTrue(login.isFinishing());
        // the mine tab now shows the user instead of the login entry
        assertTrue(Steps.waitForText(main, "影迷小张", 10000));
        assertFalse(main.findViewById(R.id.llLogin).isShown());
    }
}
