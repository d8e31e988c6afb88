package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.ActivityCtrl;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.pay.Payment;
import com.brivezo.view.seat.SeatTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.brivezo.TicketServer;

/**
 * Paying a ticket order on PayTicketActivity (opened after the seats are locked): by member card
 * (pay password and balance checked by the server stand-in), by Alipay (whose stand-in answers that
 * the user did not pay), and the order's count-down; and paying an unpaid order later on
 * OrderPaymentActivity (opened from the order list with the order number and the member price);
 * ConfirmPayTicketActivity (which nothing in the program opens) settling an order its coupon covers.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTicketTest {

    @Before
    public void setUp() {
        TicketServer.start();
        SignedIn.asTestUser();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the pay password into the member card dialog, one digit at a time as a keyboard does. */
    private static void typePayPassword(AlertDialog dialog, String password) {
        EditText edit = (EditText) dialog.findViewById(R.id.met_member_card_pay);
        for (char c : password.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    /** Waits for the member card dialog that the server's card list opens, and returns it. */
    private static AlertDialog cardDialog() {
        assertTrue("no member card dialog", Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.met_member_card_pay) != null, 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the latest dialog says this message (the program's answer to the server's). */
    private static boolean saysMessage(String message) {
        return Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
    }

    private static String packageNo(PayTicketActivity pay) {
        return ((PayTicketExtra) pay.getIntent().getSerializableExtra(PayTicketActivity.PAY_TICKET_EXTRA)).packageNo;
    }

    @Test
    public void memberCardPaysTheOrderAtTheMemberPrice() {
        double balance = Double.parseDouble(ServerReads.card("88000001").getBalance());
        PayTicketActivity pay = SeatOrders.orderAndPay("3:3", "3:4");
        assertEquals("140", text(pay, R.id.tv_ticket_money));
        assertEquals("¥140", text(pay, R.id.tv_money_agio));
        assertEquals(Payment.VIP_CARD, pay.paymentLayout.getCheckedPayment());

        // a wrong pay password: the server refuses, the page stays, the order stays unpaid
        pay.findViewById(R.id.btn_commit).performClick();
        AlertDialog cardDialog = cardDialog();
        assertEquals("¥120.0", ((TextView) cardDialog.findViewById(R.id.tv_member_card_money)).getText().toString());
        typePayPassword(cardDialog, "000000");
        saysMessage("支付密码错误");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付密码错误", Shadows.shadowOf(refused).getMessage().toString());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // the right one: paid, the order list opens and the page closes
        pay.findViewById(R.id.btn_commit).performClick();
        typePayPassword(cardDialog(), "112233");
        Intent next = Host.nextStarted(pay);
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pay.isFinishing());

        // the server: order paid, card charged the member price 2 x 60
        assertEquals("1", ServerReads.order(packageNo(pay), "1").getStatusFlag());
        assertEquals(balance - 120, Double.parseDouble(ServerReads.card("88000001").getBalance()), 0.001);
    }

    @Test
    public void aComboWithAFractionalPriceIsChargedInFull() {
        // one seat of S1006 (70), opened for payment as the seat screen does when it offers no combos first
        NewSelecSeatActivity seats = SeatOrders.open(SeatOrders.extra("S1006", "01", 70, 60));
        SeatTaps.tap(seats.seatView, "4", "3");
        seats.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        ActivityCtrl.gotoPayOrder(seats, (PayTicketExtra) Host.nextStarted(seats).getSerializableExtra("pay_ticket_extra"));
        PayTicketActivity pay = (PayTicketActivity) Host.start(Host.nextStarted(seats));
        assertTrue(Host.idleUntil(() -> pay.comboContainer.getChildCount() > 0, 10000));
        pay.products.get(0).originalPrice = "9.9"; // the server prices this combo with a fraction
        View combo = pay.comboContainer.getChildAt(0);
        combo.findViewById(R.id.iv_recommend_combo_check).performClick();
        combo.findViewById(R.id.iv_amount_add).performClick();
        combo.findViewById(R.id.iv_amount_add).performClick();
        // the seat at 70 and three combos at 9.9
        assertEquals("¥99.7", text(pay, R.id.tv_total_price));
        assertEquals("¥99.7", text(pay, R.id.tv_money_agio));
    }

    @Test
    public void alipayThatIsNotPaidLeavesTheOrderUnpaid() {
        PayTicketActivity pay = SeatOrders.orderAndPay("5:3");
        tapPayment(pay, "支付宝");
        assertEquals(Payment.ALIPAY, pay.paymentLayout.getCheckedPayment());
        assertEquals("确认支付", pay.commitButton.getText().toString());

        pay.findViewById(R.id.btn_commit).performClick();
        saysMessage("用户中途取消");
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户中途取消", Shadows.shadowOf(failed).getMessage().toString());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertTrue(pay.commitButton.isEnabled());
        assertEquals("0", ServerReads.order(packageNo(pay), "0").getStatusFlag());
    }

    @Test
    public void theCountDownRunsAndAnExpiredOrderIsCancelled() {
        PayTicketActivity pay = SeatOrders.orderAndPay("6:3");
        assertTrue("seconds left " + pay.extra.expireTime, pay.extra.expireTime > 880 && pay.extra.expireTime <= 900);
        String shown = text(pay, R.id.tv_pay_ticket_expire);
        assertTrue(shown, shown.matches("请在15分钟内完成支付 1[45]:\\d\\d"));
        long left = Long.parseLong(shown.substring(shown.length() - 5, shown.length() - 3)) * 60
                + Long.parseLong(shown.substring(shown.length() - 2));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("请在15分钟内完成支付 " + mmss(left - 60), text(pay, R.id.tv_pay_ticket_expire));

        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        ShadowLooper.idleMainLooper(left - 60, TimeUnit.SECONDS);
        assertEquals("订单已过期,请重新下单", Host.latestToast());
        // the order is deleted on the server, then the page closes
        Host.idleUntil(() -> pay.isFinishing(), 10000);
        assertTrue(pay.isFinishing());
        // the order is cancelled on the server
        assertEquals("2", ServerReads.order(packageNo(pay), "2").getStatusFlag());
    }

    /** The payment screen as the order list opens it (MyOrderLayout.pay: member price and saving). */
    private static OrderPaymentActivity openOrderPayment(String packageNo) {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        orders.startActivityForResult(new Intent(orders, OrderPaymentActivity.class)
                .putExtra("total_money", "60.0").putExtra("package_no", packageNo).putExtra("sale_price", "10.0"), 501);
        return (OrderPaymentActivity) Host.start(Shadows.shadowOf(orders).getNextStartedActivity());
    }

    /** Taps the row of a way of paying (the whole row is what a finger taps). */
    private static void tapPayment(Activity screen, String label) {
        ((View) Host.viewWithText(screen, label).getParent().getParent()).performClick();
    }

    @Test
    public void anUnpaidOrderIsPaidLaterByMemberCardAfterWeChatDidNotPay() {
        // an order of one seat of S1006 (70, members 60), left unpaid at the seat screen
        NewSelecSeatActivity seats = SeatOrders.open(SeatOrders.extra("S1006", "01", 70, 60));
        SeatTaps.tap(seats.seatView, "7", "9");
        seats.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        String packageNo = ((PayTicketExtra) Host.nextStarted(seats)
                .getSerializableExtra("pay_ticket_extra")).packageNo;
        double balance = Double.parseDouble(ServerReads.card("88000001").getBalance());

        // paid later from the order list
        OrderPaymentActivity pay = openOrderPayment(packageNo);
        assertTrue(Host.visibleTexts(pay).toString(), Host.visibleTexts(pay).contains("使用会员卡支付会员卡优惠：¥10.0"));

        // a harmless mistake: no way of paying chosen
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        pay.commitButton.performClick();
        assertEquals("请选择支付方式", Host.latestToast());

        tapPayment(pay, "微信支付");
        pay.commitButton.performClick();
        // WeChat (whose stand-in answers that the user did not pay) answers on the program's answer screen
        Host.start(Host.nextStarted(pay));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付已取消", Shadows.shadowOf(failed).getMessage().toString());
        assertFalse(pay.isFinishing());
        assertEquals("0", ServerReads.order(packageNo, "0").getStatusFlag());

        tapPayment(pay, "使用会员卡支付会员卡优惠：¥10.0");
        assertEquals("下一步", pay.commitButton.getText().toString());
        pay.commitButton.performClick();
        AlertDialog cardDialog = cardDialog();
        assertEquals("¥60.0", ((TextView) cardDialog.findViewById(R.id.tv_member_card_money)).getText().toString());
        typePayPassword(cardDialog, "112233");
        Intent next = Host.nextStarted(pay);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ServerReads.order(packageNo, "1").getStatusFlag());
        assertEquals(balance - 60, Double.parseDouble(ServerReads.card("88000001").getBalance()), 0.001);
    }

    @Test
    public void aConfirmedOrderThatItsCouponCoversIsSettledWithoutPaying() {
        // one seat of S1003 (2D, 40 yuan) locked at the seat screen
        NewSelecSeatActivity seats = SeatOrders.open(SeatOrders.extra("S1003", "01", 40, 35));
        SeatTaps.tap(seats.seatView, "2", "1");
        seats.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        PayTicketExtra order = (PayTicketExtra) Host.nextStarted(seats)
                .getSerializableExtra("pay_ticket_extra");

        // confirmed with the 40 yuan 2D ticket coupon CP0003: nothing is left to pay
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        before.startActivityForResult(new Intent(before, ConfirmPayTicketActivity.class)
                .putExtra("pay_ticket_extra", order)
                .putExtra("realTotalPrice", "0").putExtra("realVipTotalPrice", "0")
                .putExtra("needToPayMoney", 0.0).putExtra("couponMoney", 40.0).putExtra("couponNo", "CP0003")
                .putExtra("recommendComboList", new java.util.ArrayList<com.brivezo.model.Product>())
                .putExtra("getGoodsIdList", "").putExtra("getGoodsPriceList", "").putExtra("getGoodsCountList", "")
                .putExtra("goodsDetailIdList", "").putExtra("goodsDetailCountList", "")
                .putExtra("goodsDetailPriceList", "").putExtra("typeIdList", ""), 100);
        Activity confirm = Host.start(Shadows.shadowOf(before).getNextStartedActivity());
        assertEquals("结算订单", text(confirm, R.id.activity_confirm_pay_ticket_confirm_or_clearing));
        assertEquals(View.GONE, confirm.findViewById(R.id.activity_confirm_pay_ticket_payment_ways).getVisibility());
        assertTrue(text(confirm, R.id.activity_confirm_pay_ticket_expire),
                text(confirm, R.id.activity_confirm_pay_ticket_expire).matches("请在15分钟内完成支付 1[45]:\\d\\d"));

        confirm.findViewById(R.id.activity_confirm_pay_ticket_confirm_button).performClick();
        Host.idleUntil(() -> "支付成功".equals(Host.latestToast()), 10000);
        assertEquals("支付成功", Host.latestToast());
        assertTrue(confirm.isFinishing());
        assertEquals(1, Shadows.shadowOf(confirm).getResultIntent().getIntExtra("finish", 0));
        assertEquals("1", ServerReads.order(order.packageNo, "1").getStatusFlag());
    }

    private static String mmss(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
