/*
 * Drives the login screens end to end under Robolectric. Each test opens a screen through Host,
 * types into its fields, clicks, and runs the looper until an answer arrives. It then checks the
 * screen's result code, UserManager's login state, the latest toast and what Preferences kept. The
 * helpers passwordLogin, click and codeSent hold the wait for an answer, and every SMS code typed
 * in is read back with TicketServer.sentCode once the code button has gone disabled. setUp resets
 * the server, Host's click record and the login, so no test depends on another's state.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.app.ActivityController;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.volley.VolleyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.brivezo.TicketServer;

/**
 * Login by password and by SMS code, the relay through FakeLoginActivity, registering and finding
 * the password, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The account the password tests log in with: password 123456, user id 10001 as the asserts
     * expect; the register test uses a different number so it creates a fresh account.
     */
    private static final String MOBILE = "13800138000";

    @Before
    public void setUp() {
        TicketServer.start();
        Host.forgetLastClick();
        // Each test starts logged out, so a login left by an earlier test cannot make isLogin
        // true.
        UserManager.logout();
    }

    private static Activity openLogin() {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Types the phone before the password, then clicks login; when it returns the screen has
     * either closed or shown a message, so callers can assert on the result at once.
     */
    private static void passwordLogin(Activity login, String mobile, String password) {
        type(login, R.id.edt_phone, mobile);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
    }

    /** Clicks and runs the looper until the answer shows: the screen closes or a message appears. */
    private static void click(Activity screen, int button) {
        // The toast is compared by identity, so a new toast with the same text as the previous one
        // still counts as an answer.
        Toast before = ShadowToast.getLatestToast();
        screen.findViewById(button).performClick();
        // Fails the test if neither answer comes within 10000 ms of looper time.
        assertTrue(Host.idleUntil(() -> screen.isFinishing() || ShadowToast.getLatestToast() != before, 10000));
    }

    /** Runs the looper until the code button counts down, i.e. the server has sent the SMS code. */
    private static void codeSent(Activity screen, int button) {
        // The button turns disabled only when its countdown starts, which follows the server's
        // reply, so a code can be read from TicketServer after this.
        assertTrue(Host.idleUntil(() -> !screen.findViewById(button).isEnabled(), 10000));
        Host.idle(1000); // the user reads the SMS and types the code
    }

    @Test
    public void passwordLoginLogsTheUserInAndBacksOutWithOk() {
        Activity login = openLogin();
        passwordLogin(login, MOBILE, "123456");

        assertTrue(login.isFinishing());
        // RESULT_OK is what the caller that started login for a result receives.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.isLogin());
        assertEquals("10001", UserManager.getUserId());
        // The mobile typed is kept under KEY_LAST_INPUT_PHONE, so it can be filled in on the next
        // visit.
        assertEquals(MOBILE, Preferences.get(LoginActivity.KEY_LAST_INPUT_PHONE, ""));
    }

    @Test
    public void theLoginIsKeptForTheNextStartAndLogoutKeepsOnlyTheMobile() {
        passwordLogin(openLogin(), MOBILE, "123456");
        String token = UserManager.getUserToken();
        // The server hands out a 32-character token; the same string must survive a fresh init.
        assertEquals(32, token.length());

        UserManager.init(RuntimeEnvironment.getApplication()); // the next start reads what was saved
        assertTrue(UserManager.isLogin());
        assertEquals("10001", UserManager.getUserId());
        assertEquals(token, UserManager.getUserToken());

        UserManager.logout();
        // Re-reading after logout shows what was saved: no token, but getLastUser still carries
        // the mobile.
        UserManager.init(RuntimeEnvironment.getApplication());
        assertFalse(UserManager.isLogin());
        assertEquals("", UserManager.getUserToken());
        assertEquals(MOBILE, UserManager.getLastUser(RuntimeEnvironment.getApplication()).getMobile());
    }

    @Test
    public void badPhoneAndWrongPasswordShowTheCodesMessagesAndStay() {
        Activity login = openLogin();
        // A seven-digit number is rejected on the screen for its format, before the password is
        // checked.
        passwordLogin(login, "1380013", "123456");
        assertEquals("手机号码格式不正确", Host.latestToast());
        Host.idle(1000); // two messages in quick succession would show only the first

        // A well-formed number with the wrong password reaches the server, whose refusal is shown
        // as a toast while the screen stays open.
        passwordLogin(login, MOBILE, "654321");
        assertEquals("密码错误", Host.latestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin());
    }

    @Test
    public void codeLoginSendsTheSmsCodeAndLogsIn() {
        Activity login = openLogin();
        // Code login has its own phone field, separate from edt_phone used by password login.
        EditText phone = (EditText) login.findViewById(R.id.verification_code_login_phone);
        phone.setText(MOBILE);
        login.findViewById(R.id.verification_code_login_get_valid_code).performClick();
        codeSent(login, R.id.verification_code_login_get_valid_code);
        String code = TicketServer.sentCode(MOBILE);
        assertNotNull(code);
        assertEquals("验证码将以短信方式发送到您的手机，请注意查收", Host.latestToast());

        type(login, R.id.verification_code_login_valid_code, code);
        // The typed code is the one the server recorded for MOBILE, so only the server's check
        // decides the login.
        click(login, R.id.verification_code_login_bt);

        assertTrue(login.isFinishing());
        assertTrue(UserManager.isLogin());
        assertEquals(MOBILE, UserManager.getMobile());
    }

    @Test
    public void loginThroughTheRelayReturnsItsResultToTheCaller() {
        // A bare Activity stands as the caller, so the started intent and its request code can be
        // read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController.gotoActivityLogin(caller);
        ShadowActivity.IntentForResult toRelay = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ActivityController.REQUEST_CODE_LOGIN, toRelay.requestCode);
        Activity relay = Host.start(toRelay.intent);
        assertEquals(FakeLoginActivity.class, relay.getClass());

        // the relay asks for the "<package>.login" action, which the manifest gives to LoginActivity
        ShadowActivity.IntentForResult toLogin = shadowOf(relay).getNextStartedActivityForResult();
        assertEquals(relay.getPackageName() + ".login", toLogin.intent.getAction());
        Activity login = Host.start(toLogin.intent);
        assertEquals(LoginActivity.class, login.getClass());
        passwordLogin(login, MOBILE, "123456");

        // Robolectric does not return results by itself; the login's result code and data are
        // handed to the relay as the framework would, and the relay then finishes with the same
        // OK.
        shadowOf(relay).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(relay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(relay).getResultCode());
        assertTrue(UserManager.isLogin());
    }

    @Test
    public void registerLogsTheNewAccountInAndItsPasswordCanBeFound() {
        String mobile = "13900139000";
        Activity login = openLogin();
        login.findViewById(R.id.tv_goto_registe).performClick();
        // Register is started for a result, which later closes the login screen too.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        Activity register = Host.start(toRegister.intent);
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.edt_phone, mobile);
        register.findViewById(R.id.btn_validcode).performClick();
        codeSent(register, R.id.btn_validcode);
        type(register, R.id.edt_validcode, TicketServer.sentCode(mobile));
        type(register, R.id.edt_new_password, "abc123");
        click(register, R.id.btn_confirm);

        assertEquals("注册成功", Host.latestToast());
        assertTrue(register.isFinishing());
        assertEquals(mobile, UserManager.getMobile());
        // The register result carries no data; its code alone makes the login screen finish with
        // OK.
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // the same account, password forgotten: a new one with an SMS code, then logged in with it
        UserManager.logout();
        // A new login screen, because the first one finished after registering.
        Activity again = openLogin();
        again.findViewById(R.id.tv_forget_password).performClick();
        ShadowActivity.IntentForResult toFind = shadowOf(again).getNextStartedActivityForResult();
        Activity find = Host.start(toFind.intent);
        assertEquals(FindPasswordActivity.class, find.getClass());
        type(find, R.id.edt_phone, mobile);
        find.findViewById(R.id.btn_validcode).performClick();
        codeSent(find, R.id.btn_validcode);
        type(find, R.id.edt_validcode, TicketServer.sentCode(mobile));
        type(find, R.id.edt_new_password, "xyz789");
        click(find, R.id.btn_confirm);

        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // Finding the password also logs the user in, without a separate login step.
        assertTrue(UserManager.isLogin());

        Activity third = openLogin();
        // The registration password abc123 is now refused, which shows that the reset to xyz789
        // reached the server.
        passwordLogin(third, mobile, "abc123");
        assertEquals("密码错误", Host.latestToast());
        assertFalse(third.isFinishing());
    }

    @Test
    public void codeLoginNeedsFourDigitsAndTheAgreement() {
        Activity login = openLogin();
        type(login, R.id.verification_code_login_phone, MOBILE);
        // Five digits are refused before the agreement is checked.
        type(login, R.id.verification_code_login_valid_code, "12345");
        login.findViewById(R.id.verification_code_login_bt).performClick();
        assertEquals("请输入4位验证码", Host.latestToast());
        Host.idle(1000);

        // After this click the agreement counts as not given, so four digits still leave the
        // screen open with the agreement message.
        login.findViewById(R.id.is_agree_or_not).performClick();
        type(login, R.id.verification_code_login_valid_code, "1234");
        login.findViewById(R.id.verification_code_login_bt).performClick();
        assertEquals("请阅读并同意用户服务条款", Host.latestToast());
        Host.idle(1000);
        assertFalse(login.isFinishing());
        // No screen was started by either refused attempt.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codeButtonWaitsAMinuteBeforeAnotherCode() {
        Activity login = openLogin();
        type(login, R.id.verification_code_login_phone, MOBILE);
        Button getCode = (Button) login.findViewById(R.id.verification_code_login_get_valid_code);
        getCode.performClick();
        assertTrue(Host.idleUntil(() -> !getCode.isEnabled(), 10000));
        // 58 to 60 are accepted because some looper seconds may pass before idleUntil sees the
        // disabled button; after 30 more seconds the text is 28 to 30, and 31 more take the count
        // past 60.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("(60|59|58)秒"));

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("(30|29|28)秒"));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals("获取", getCode.getText().toString());
    }

    @Test
    public void anExpiredSessionLogsOutAndItsLoginScreenClosesToHome() {
        Activity login = openLogin();
        passwordLogin(login, MOBILE, "123456");
        assertTrue(UserManager.isLogin());

        // a request of any screen answered "888": the session is over
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // The code 888 before SPECIAL_FIELD marks an expired session: UserManager logs out and a
        // login screen is started.
        VolleyUtil.showErrorMsg(screen, "888" + VolleyUtil.SPECIAL_FIELD + "登录已失效");
        assertEquals("登录失败", Host.latestToast());
        assertFalse(UserManager.isLogin());
        Intent toLogin = shadowOf(screen).getNextStartedActivity();
        // not_relogin changes what closing does: the screen opens HomeActivity instead of only
        // going back.
        assertTrue(toLogin.getBooleanExtra("not_relogin", false));

        Activity again = Host.start(toLogin);
        again.findViewById(R.id.iv_close_login).performClick();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
