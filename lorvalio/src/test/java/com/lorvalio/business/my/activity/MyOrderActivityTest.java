/*
 * Drives the order flow end to end against the local LorvalioServer: the @Before step picks a
 * cinema, logs in and pays for a session with a card, and waits until the order detail screen is
 * requested. The test depends on that paid order existing. It opens MyOrderActivity, waits for the
 * order to be listed, opens its detail and checks the ticket texts. It then confirms a refund and
 * waits for the success dialog. @After closes every screen the test opened.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.lorvalio.LorvalioServer;

/** The user's orders: a ticket order paid by member card is listed, shown with its ticket codes, and refunded. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void payATicketOrder() {
        // Started before the buyer steps, which run against it.
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        // a session of tomorrow: refunds close two hours before the show (the stand-in's refundHoursBefore)
        Activity pay = Buyer.orderToPay("明天");
        Buyer.payWith(pay, "储值金卡");
        // Payment counts as done only once an OrderDetailActivity start is seen; without it the
        // list below would have no order to show.
        assertNotNull(Buyer.startedWithin(OrderDetailActivity.class, 10000));
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void thePaidOrderIsListedShownAndRefunded() {
        Bundle bundle = new Bundle();
        // MyOrderActivity reads its options from a Bundle stored under the extra key "bundle", not
        // from top-level extras.
        bundle.putSerializable("needBackClass", MainActivity.class);
        bundle.putInt("handleType", -1);
        Activity orders = Host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyOrderActivity.class)
                .putExtra("bundle", bundle));
        // The list fills in after the screen starts, so the test waits for the order's ticket
        // count first; the assertion repeats the check and puts the visible texts in its failure
        // message.
        Buyer.until(() -> Host.visibleTexts(orders).contains("2张"), 10000);
        assertTrue(Host.visibleTexts(orders).toString(), Host.visibleTexts(orders).contains("2张"));
        Buyer.tap(orders.getWindow().getDecorView(), "星河远航");
        // The tap yields an intent rather than a running screen, so Host.start builds the detail
        // screen from it.
        Intent open = Buyer.startedWithin(OrderDetailActivity.class, 3000);
        assertNotNull(open);
        Activity detail = Host.start(open);
        Buyer.until(() -> Host.visibleTexts(detail).containsAll(java.util.Arrays.asList("星河远航", "无需取票，扫码入场观影")), 10000);
        assertTrue(Host.visibleTexts(detail).toString(), Host.visibleTexts(detail).contains("星河远航"));
        assertTrue(Host.visibleTexts(detail).contains("无需取票，扫码入场观影"));

        Host.idle(600); // past the fast-click guard
        detail.findViewById(R.id.rlRefund).performClick();
        // rlRefund opens a confirmation dialog, taken as the latest one Robolectric recorded;
        // ll_right confirms it.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.getWindow().findViewById(R.id.ll_right).performClick();
        String refunded = "申请退款成功，订单金额将在0-7个工作日内退回至付款账户";
        // The success message comes in a newer dialog, so each check reads the latest dialog again
        // instead of reusing ask.
        Buyer.until(() -> Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refunded), 10000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(done.getWindow().getDecorView()).contains(refunded));
    }
}
