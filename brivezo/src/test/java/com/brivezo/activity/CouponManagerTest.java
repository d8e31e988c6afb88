/*
 * Tests the coupon list against the coupons TicketServer holds for the logged-in test user.
 * Coupons are opened either from a plain Activity through ActivityCtrl.gotoSimple, or by tapping
 * the coupon count on PayTicketActivity. In the second path a row tap finishes the list, and
 * Host.back hands its result to the payment screen. Checks read the list's adapter, the payment
 * screen's amounts, toasts, and the server's order price through ServerReads. Every wait polls the
 * main looper, because the server answers on another thread.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.ActivityCtrl;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.model.Coupon;
import com.brivezo.view.seat.SeatTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.brivezo.TicketServer;

/**
 * The user's coupons (CouponManagerActivity, opened from the account tab and, to choose one, from
 * the ticket payment page), their rules page, and a chosen coupon on the ticket order.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponManagerTest {

    @Before
    public void setUp() {
        // The server must run first: SignedIn logs in through the program's own request to it.
        TicketServer.start();
        SignedIn.asTestUser();
    }

    /** The coupon values the list holds, top to bottom. */
    private static List<String> values(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv);
        List<String> values = new ArrayList<String>();
        // Reads adapter items, not row views, so rows not laid out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(((Coupon) list.getAdapter().getItem(i)).getCouponValue());
        }
        return values;
    }

    /** Waits for the list that the server's coupons fill. */
    private static void awaitList(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // Both counts are needed: row() reads child views, which exist only after layout, not
        // merely once the adapter has data.
        assertTrue("no coupons listed", Host.idleUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0, 10000));
    }

    private static View row(Activity screen, int position) {
        // getChildAt counts shown rows, so position matches the adapter position only while the
        // list is scrolled to its top.
        return ((ListView) screen.findViewById(R.id.lv)).getChildAt(position).findViewById(R.id.lay_root);
    }

    @Test
    public void listsTheUsersCouponsAndOpensTheirRules() {
        // The recorded intent is started through Host, so the coupon screen runs as the system
        // would run it.
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCtrl.gotoSimple(account, CouponManagerActivity.class);
        Activity coupons = Host.start(Shadows.shadowOf(account).getNextStartedActivity());
        awaitList(coupons);
        assertEquals("我的优惠券", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
        // CP0001..CP0005, the used and the expired ones included
        assertEquals("[10, 5, 40, 20, 15]", values(coupons).toString());
        assertEquals("有效期：2026-01-01 至 2030-12-31",
                ((TextView) ((ListView) coupons.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.tv_coupon_validity)).getText().toString());
        // outside a payment a tap chooses nothing
        row(coupons, 0).performClick();
        // The screen stays open after the tap.
        assertTrue(!coupons.isFinishing());

        coupons.findViewById(R.id.iv_about).performClick();
        Intent rules = Shadows.shadowOf(coupons).getNextStartedActivity();
        assertEquals(CouponUseDescriptionActivity.class.getName(), rules.getComponent().getClassName());
        Activity description = Host.start(rules);
        assertEquals("优惠券使用说明", ((TextView) description.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aCouponChosenForATicketOrderIsCheckedByTheServer() {
        // Orders two seats and opens payment; the count text shows once the server's coupons
        // arrive.
        PayTicketActivity pay = SeatOrders.orderAndPay("3:3", "3:4");
        Host.idleUntil(() -> "4张可用".equals(((TextView) pay.findViewById(R.id.tv_coupon_count)).getText().toString()), 10000);
        assertEquals("4张可用", ((TextView) pay.findViewById(R.id.tv_coupon_count)).getText().toString());

        // choosing: the used coupon is not offered
        pay.findViewById(R.id.tv_coupon_count).performClick();
        Activity coupons = Host.start(Shadows.shadowOf(pay).getNextStartedActivity());
        awaitList(coupons);
        // Four rows here against five in the full list: the 15 coupon is left out.
        assertEquals("[10, 5, 40, 20]", values(coupons).toString());

        // a harmless mistake: the 40 yuan coupon is for 2D films only, this show is 3D
        row(coupons, 2).performClick();
        // Choosing finishes the list; Host.back resumes payment and delivers the chosen coupon as
        // the result.
        assertTrue(coupons.isFinishing());
        Host.back(coupons);
        assertEquals("-¥40", ((TextView) pay.findViewById(R.id.tv_coupon_money)).getText().toString());
        // The coupon is taken off the 140 total: 140 - 40 = 100; the 10 coupon below gives 130.
        assertEquals("¥100", ((TextView) pay.findViewById(R.id.tv_money_agio)).getText().toString());
        // Waits past the 500 ms within which a second action counts as a repeat and is dropped.
        Host.idle(600);
        ((View) Host.viewWithText(pay, "支付宝").getParent().getParent()).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        Host.idleUntil(() -> "该优惠券不能用于3D影片".equals(Host.latestToast()), 10000);
        assertEquals("该优惠券不能用于3D影片", Host.latestToast());
        // After the refusal the commit button is enabled again, so the user can choose another
        // coupon.
        assertTrue(pay.commitButton.isEnabled());

        // the 10 yuan ticket coupon fits: the order now owes 130 on the server
        pay.findViewById(R.id.tv_coupon_count).performClick();
        coupons = Host.start(Shadows.shadowOf(pay).getNextStartedActivity());
        awaitList(coupons);
        row(coupons, 0).performClick();
        Host.back(coupons);
        assertEquals("-¥10", ((TextView) pay.findViewById(R.id.tv_coupon_money)).getText().toString());
        assertEquals("¥130", ((TextView) pay.findViewById(R.id.tv_money_agio)).getText().toString());
        pay.findViewById(R.id.btn_commit).performClick();
        // The order is looked up on the server by its package number.
        String packageNo = pay.extra.packageNo;
        Host.idleUntil(() -> "130".equals(ServerReads.order(packageNo, "0").getRealPrice()), 10000);
        assertEquals("130", ServerReads.order(packageNo, "0").getRealPrice());
    }

    @Test
    public void aCouponForHalfOfTheTicketsLeavesTheRestToAlipay() {
        // two seats of S1003 (2D, 40 yuan each)
        NewSelecSeatActivity seats = SeatOrders.open(SeatOrders.extra("S1003", "01", 40, 35));
        SeatTaps.tap(seats.seatView, "2", "1");
        SeatTaps.tap(seats.seatView, "2", "2");
        seats.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        // The next screen starts only on the server's answer, so nextStarted waits for it.
        Activity combos = Host.start(Host.nextStarted(seats));
        SeatOrders.clickText(combos, "去支付");
        PayTicketActivity pay = (PayTicketActivity) Host.start(Host.nextStarted(combos));
        TextView count = (TextView) pay.findViewById(R.id.tv_coupon_count);
        // Only the "张可用" suffix is checked, as the number of usable coupons is not asserted here.
        assertTrue(Host.idleUntil(() -> count.getText().toString().endsWith("张可用"), 10000));

        // the 40 yuan 2D ticket coupon: 40 of the 80 are left to pay
        count.performClick();
        Activity coupons = Host.start(Shadows.shadowOf(pay).getNextStartedActivity());
        awaitList(coupons);
        // The row is found by value, so the test does not rest on row order.
        row(coupons, values(coupons).indexOf("40")).performClick();
        Host.back(coupons);
        // 80 - 40 = 40 left to pay.
        assertEquals("¥40", ((TextView) pay.findViewById(R.id.tv_money_agio)).getText().toString());
        Host.idle(600);
        ((View) Host.viewWithText(pay, "支付宝").getParent().getParent()).performClick();
        pay.findViewById(R.id.btn_commit).performClick();

        // Alipay is asked for the rest; its stand-in answers that the user did not pay
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "用户中途取消".equals(
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
        String packageNo = pay.extra.packageNo;
        // The server already holds the reduced price, although the Alipay payment was not made.
        assertEquals("40", ServerReads.order(packageNo, "0").getRealPrice());
        assertTrue(pay.commitButton.isEnabled());

        // leaving cancels the order, which frees the coupon again
        pay.findViewById(R.id.iv_return).performClick();
        // Confirms leaving in the dialog that the back arrow opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> pay.isFinishing(), 10000));
    }
}
