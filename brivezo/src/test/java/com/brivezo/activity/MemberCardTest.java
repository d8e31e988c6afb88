package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.ActivityCtrl;
import com.brivezo.Answer;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.brivezo.TicketServer;

/**
 * Member cards: the card list (opened from the account tab), a card's details, charging it (its
 * Alipay stand-in answers that the user did not pay), opening a new card; and a card's pay
 * password: changing it (SetPayPassWordActivity, ChangePayPasswordActivity), recovering it
 * (FindPayPasswordActivity, ResetPayPasswordActivity) and the safety check (MemberSafetyActivity),
 * each with the checks its code and the server stand-in make.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

    @Before
    public void setUp() {
        TicketServer.start();
        SignedIn.asTestUser();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aCardIsShownAndChargingItWithoutPayingLeavesItsBalance() {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCtrl.gotoSimple(account, MemberCardsActivity.class);
        Activity cards = Host.start(Shadows.shadowOf(account).getNextStartedActivity());
        Host.idleUntil(() -> Host.visibleTexts(cards).contains("卡号：88000001    余额：200.00元"), 10000);
        assertTrue(Host.visibleTexts(cards).toString(), Host.visibleTexts(cards).contains("卡号：88000001    余额：200.00元"));
        assertTrue(Host.visibleTexts(cards).contains("银卡（未激活）"));

        ListView list = (ListView) cards.findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Host.start(Shadows.shadowOf(cards).getNextStartedActivity());
        assertEquals("卡号：88000001", text(detail, R.id.tv_card_code));
        assertEquals("余额：200.00元", text(detail, R.id.tv_balance));
        assertEquals("有效期：2030-12-31", text(detail, R.id.tv_validity));

        detail.findViewById(R.id.btn_charge).performClick();
        Intent chargeIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(MemberCardChargeActivity.class.getName(), chargeIntent.getComponent().getClassName());
        MemberCardChargeActivity charge = (MemberCardChargeActivity) Host.start(chargeIntent);
        // the amounts are the server's
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(charge).contains("100"), 10000));

        // a harmless mistake: no amount chosen
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        charge.commitButton.performClick();
        assertEquals("请选择充值金额", Host.latestToast());

        Host.viewWithText(charge, "100").performClick();
        Host.idle(600);
        charge.commitButton.performClick();
        Host.idleUntil(() -> "用户中途取消".equals(Host.latestToast()), 10000);
        assertEquals("支付失败。", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("用户中途取消", Host.latestToast());
        assertFalse(charge.isFinishing());
        assertEquals("200.00", ServerReads.card("88000001").getBalance());
    }

    @Test
    public void aCardsDetailsStayWhenTheScreenIsTurned() {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCtrl.gotoSimple(account, MemberCardsActivity.class);
        Activity cards = Host.start(Shadows.shadowOf(account).getNextStartedActivity());
        ListView list = (ListView) cards.findViewById(R.id.lv);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toDetail = Shadows.shadowOf(cards).getNextStartedActivity();

        // the phone is turned: the screen is made again from its saved state
        Activity detail = Robolectric.buildActivity(MemberCardDetailActivity.class, toDetail).setup().recreate().get();
        assertEquals("卡号：88000001", text(detail, R.id.tv_card_code));
        assertEquals("余额：200.00元", text(detail, R.id.tv_balance));
    }

    @Test
    public void theEnlargedQrCodeClosesOnAnOrdinaryTap() {
        Activity detail = open(MemberCardDetailActivity.class, "extra_data", ServerReads.card("88000001"));
        detail.findViewById(R.id.iv_qrcode).performClick();
        PopupWindow enlarged = Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(enlarged.isShowing());

        // a tap of 200 ms: longer than the tap timeout, shorter than a long press
        View popup = enlarged.getContentView().getRootView();
        long down = SystemClock.uptimeMillis();
        popup.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Host.idle(200); // the listener times the press itself
        popup.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse(enlarged.isShowing());
    }

    @Test
    public void aNewCardIsOpened() {
        // opened from the card list when the user has no card yet
        Activity cards = Robolectric.buildActivity(Activity.class).setup().get();
        cards.startActivity(new Intent(cards, CreateMembercardActivity.class));
        CreateMembercardActivity create = (CreateMembercardActivity) Host.start(Shadows.shadowOf(cards).getNextStartedActivity());
        assertEquals("开通会员卡", text(create, R.id.tv_title));
        assertEquals(SignedIn.MOBILE, text(create, R.id.edt_phone));

        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        create.validCodeButton.performClick();
        Host.idleUntil(() -> "验证码已发送".equals(Host.latestToast()), 10000);
        assertEquals("验证码已发送", Host.latestToast());
        type(create, R.id.edt_validcode, TicketServer.sentCode(SignedIn.MOBILE));
        type(create, R.id.edt_nick_name, "王小明");
        type(create, R.id.edt_identity_code, "110101199001011234");
        create.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_commit).performClick();
        assertTrue(text(create, R.id.tv_birthday), text(create, R.id.tv_birthday).matches("\\d{4}-\\d\\d-\\d\\d"));

        // a harmless mistake: a pay password that is too simple
        type(create, R.id.edt_password, "123456");
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        create.commitButton.performClick();
        assertEquals("密码过于简单，请重新设置", Host.latestToast());
        assertFalse(create.isFinishing());

        type(create, R.id.edt_password, "135790");
        create.commitButton.performClick();
        closes(create);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(create).getResultCode());
        assertTrue(MovieApp.sRefreshMembercardList);

        // the server has the new card, activated, with nothing on it
        MemberCard card = null;
        for (MemberCard each : ServerReads.cards()) {
            if (!each.getCardNo().equals("88000001")) {
                card = each;
            }
        }
        assertEquals("普通卡", card.getCardType());
        assertEquals("0.00", card.getBalance());
    }

    /** Opens a screen with the card under the given key, as the screen before it does. */
    private static Activity open(Class<? extends Activity> screen, String key, MemberCard card) {
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        before.startActivity(new Intent(before, screen).putExtra(key, card));
        return Host.start(Shadows.shadowOf(before).getNextStartedActivity());
    }

    /** Types six digits into a pay password box, one key at a time. */
    private static void typeSix(Activity screen, int id, String digits) {
        EditText edit = (EditText) screen.findViewById(id);
        for (char c : digits.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        Host.idle(600);
    }

    /** Waits until the screen closes itself on the server's answer. */
    private static void closes(Activity screen) {
        Host.idleUntil(() -> screen.isFinishing(), 10000);
    }

    /** Whether the server takes this pay password for the card (the program's card query). */
    private static boolean payPasswordIs(String cardNo, String password) {
        Answer<List<MemberCard>> answer = new Answer<List<MemberCard>>();
        Query.queryOneMembercard(UserManager.getUserId(), cardNo, password, answer, answer);
        try {
            answer.get();
            return true;
        } catch (AssertionError refused) {
            return false;
        }
    }

    @Test
    public void thePayPasswordIsChangedWithTheOldOneOrSetAnewWhenForgotten() {
        MemberCard card = ServerReads.card("88000001");
        Activity set = open(SetPayPassWordActivity.class, "clicked_member_card", card);
        set.findViewById(R.id.activity_set_pay_password_changPassword).performClick();
        Intent next = Shadows.shadowOf(set).getNextStartedActivity();
        assertEquals(ChangePayPasswordActivity.class.getName(), next.getComponent().getClassName());

        // the new password must differ from the old one
        Activity change = Host.start(next);
        int box = R.id.activity_change_pay_password_inputPassword;
        int step = R.id.activity_change_pay_password_description;
        assertEquals("请输入原支付密码以验证身份", text(change, step));
        typeSix(change, box, "112233");
        assertEquals("请设置支付密码", text(change, step));
        typeSix(change, box, "112233");
        assertEquals("请设置与旧密码不同的新密码", Host.latestToast());
        assertEquals("请输入原支付密码以验证身份", text(change, step));

        // a wrong old password: the server refuses and the screen closes
        typeSix(change, box, "000000");
        typeSix(change, box, "246802");
        assertEquals("请再次输入以确认", text(change, step));
        typeSix(change, box, "246802");
        closes(change);
        assertEquals("支付密码错误", Host.latestToast());
        assertTrue(change.isFinishing());
        assertTrue(payPasswordIs("88000001", "112233"));

        change = Host.start(new Intent(next));
        typeSix(change, box, "112233");
        typeSix(change, box, "246802");
        typeSix(change, box, "135791");
        assertEquals("两次输入不一致,请重新输入", Host.latestToast());
        typeSix(change, box, "246802");
        closes(change);
        assertEquals("支付密码修改成功", Host.latestToast());
        assertTrue(change.isFinishing());
        assertTrue(payPasswordIs("88000001", "246802"));
        assertFalse(payPasswordIs("88000001", "112233"));

        // forgotten: set anew after the SMS code
        set.findViewById(R.id.activity_set_pay_password_findPayPassword).performClick();
        Intent toFind = Host.nextStarted(set);
        assertEquals(FindPayPasswordActivity.class.getName(), toFind.getComponent().getClassName());
        FindPayPasswordActivity find = (FindPayPasswordActivity) Host.start(toFind);
        assertEquals(SignedIn.MOBILE, text(find, R.id.activity_find_pay_password_mobileNumber));

        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        find.validCodeButton.performClick();
        Host.idleUntil(() -> "验证码已发送".equals(Host.latestToast()), 10000);
        assertEquals("验证码已发送", Host.latestToast());
        String code = TicketServer.sentCode(SignedIn.MOBILE);
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last

        // a harmless mistake: a code too short
        ((EditText) find.findViewById(R.id.activity_find_pay_password_inputValidCode)).setText("12");
        find.findViewById(R.id.activity_find_pay_password_nextStep).performClick();
        assertEquals("请输入4位验证码", Host.latestToast());
        assertNull(Shadows.shadowOf(find).getNextStartedActivity());

        ((EditText) find.findViewById(R.id.activity_find_pay_password_inputValidCode)).setText(code);
        find.findViewById(R.id.activity_find_pay_password_nextStep).performClick();
        Intent resetIntent = Host.nextStarted(find);
        assertEquals(ResetPayPasswordActivity.class.getName(), resetIntent.getComponent().getClassName());
        Activity reset = Host.start(resetIntent);
        int newBox = R.id.activity_anew_set_pay_password_inputNewPassword;
        typeSix(reset, newBox, "357913");
        assertEquals("请再次输入以确认", text(reset, R.id.activity_anew_set_pay_password_description));
        typeSix(reset, newBox, "357913");
        closes(reset);
        assertEquals("重设支付密码成功", Host.latestToast());
        assertTrue(reset.isFinishing());
        // the recovery screen closes on the reset's result
        Host.back(reset);
        assertTrue(find.isFinishing());
        assertTrue(payPasswordIs("88000001", "357913"));
    }

    @Test
    public void theSafetyCheckWantsTheSmsCodeAndTheIdCardsLastSixDigits() {
        MemberCard card = ServerReads.card("88000001");
        Activity safety = open(MemberSafetyActivity.class, "clicked_member_card", card);
        assertEquals("安全验证", text(safety, R.id.tv_title));
        assertEquals(SignedIn.MOBILE, text(safety, R.id.edt_phone));
        safety.findViewById(R.id.btn_validcode).performClick();
        Host.idleUntil(() -> "验证码已发送".equals(Host.latestToast()), 10000);
        assertEquals("验证码已发送", Host.latestToast());
        ((EditText) safety.findViewById(R.id.edt_validcode)).setText(TicketServer.sentCode(SignedIn.MOBILE));

        // a harmless mistake: wrong last digits of the ID card
        ((EditText) safety.findViewById(R.id.id_last_6)).setText("999999");
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        safety.findViewById(R.id.btn_next).performClick();
        Host.idleUntil(() -> "身份证号码不正确".equals(Host.latestToast()), 10000);
        assertEquals("身份证号码不正确", Host.latestToast());
        assertNull(Shadows.shadowOf(safety).getNextStartedActivity());

        ((EditText) safety.findViewById(R.id.id_last_6)).setText("011234");
        safety.findViewById(R.id.btn_next).performClick();
        Intent next = Host.nextStarted(safety);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(600, next.getIntExtra("change_pwd_from", 0));
        assertEquals("88000001", ((MemberCard) next.getSerializableExtra("clicked_member_card")).getCardNo());
        assertTrue(safety.isFinishing());
    }
}
