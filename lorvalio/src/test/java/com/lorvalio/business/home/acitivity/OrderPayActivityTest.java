/*
 * Runs the order payment screen under Robolectric against the local LorvalioServer. Before each
 * test it chooses the cinema, logs in and gets an OrderPayActivity for a 96 元 order from
 * Buyer.orderToPay. The tests pay with the member card or with the two other pay options, reopen
 * the order with no time left, or cancel it with back. They check the activities started, the
 * toasts and the dialogs, and Host.closeAll ends each test.
 */
package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.my.activity.MyCardActivity;
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/**
 * Paying a ticket order of 96 元 (two seats): by the member card 8800000001 (balance 150 元), by the
 * WeChat and Alipay stand-ins (which answer that the user did not pay), and cancelling it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    /**
     * The payment screen from Buyer.orderToPay, created anew before each test.
     */
    private Activity pay;

    @Before
    public void createTheOrder() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        pay = Buyer.orderToPay();
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void theMemberCardPaysAndItsBalanceGoesDown() {
        // The member card's balance of ¥150 must be shown before paying, because payWith picks the
        // option by its label.
        assertTrue(Host.visibleTexts(pay).toString(), Host.visibleTexts(pay).contains("¥150"));
        Buyer.payWith(pay, "储值金卡");
        // A paid order opens OrderDetailActivity and finishes the payment screen.
        Intent detail = Buyer.startedWithin(OrderDetailActivity.class, 10000);
        assertNotNull("no order detail: " + ShadowToast.getTextOfLatestToast(), detail);
        assertTrue(pay.isFinishing());

        Bundle bundle = new Bundle();
        Activity cards = Host.start(new Intent(pay, MyCardActivity.class).putExtra("bundle", bundle));
        // The balance 150 less the 96 paid is 54, so the card list must show 54 once it loads.
        Buyer.until(() -> Host.visibleTexts(cards).toString().contains("54"), 10000);
        assertTrue(Host.visibleTexts(cards).toString(), Host.visibleTexts(cards).toString().contains("54"));
    }

    @Test
    public void unpaidWeChatAndAlipayAnswersLeaveTheOrderUnpaid() {
        Buyer.payWith(pay, "微信支付");
        Intent wechat = Buyer.startedWithin(com.beldaza.movie.wxapi.WXPayEntryActivity.class, 10000);
        assertNotNull("WeChat not asked: " + ShadowToast.getTextOfLatestToast(), wechat);
        // Starting the pay entry screen runs its answer. That answer is a cancel, so it shows
        // 支付已取消, finishes, and no order detail opens.
        Activity answer = Host.start(wechat);
        Buyer.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()) && answer.isFinishing(), 10000);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        assertNull(Buyer.started(OrderDetailActivity.class));

        Host.idle(1200); // the pay button ignores a second tap within a second
        Buyer.payWith(pay, "支付宝支付");
        // The second option answers with 支付失败. The order is still unpaid, so the payment screen
        // stays open and no detail screen starts.
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        assertNull(Buyer.started(OrderDetailActivity.class));
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void anOrderWhosePayTimeRanOutIsNotPaid() {
        // the order opened again once its pay time has run out: the order list passes no time left
        Bundle bundle = new Bundle(pay.getIntent().getBundleExtra("bundle"));
        // The same order with totalTime 0 is opened as a new payment screen, the way the order
        // list opens an order with no time left.
        DaDiConfirmOrderBack order = (DaDiConfirmOrderBack) bundle.getSerializable("DaDiConfirmOrderBack");
        order.setTotalTime(0);
        Activity late = Host.start(new Intent(pay, OrderPayActivity.class).putExtra("bundle", bundle));
        // Waits until the card balance is shown, so payWith finds the card option on the late
        // screen.
        Buyer.until(() -> Host.visibleTexts(late).contains("¥150"), 10000);
        Buyer.payWith(late, "储值金卡");
        // the page's own toast is a dialog
        Buyer.until(() -> Buyer.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付时间已超时") != null, 10000);
        assertNotNull(Buyer.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付时间已超时"));
        // Waiting 3000 shows that the timed-out order never reaches the detail screen.
        assertNull(Buyer.startedWithin(OrderDetailActivity.class, 3000));
    }

    @Test
    public void cancellingTheUnpaidOrderFreesTheSeats() {
        // Back on an unpaid order asks with a dialog whether to cancel, and tapping 取消订单 cancels
        // the order and finishes the screen.
        pay.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(ask.getWindow().getDecorView()).contains("是否取消订单"));
        Buyer.tap(ask.getWindow().getDecorView(), "取消订单");
        Buyer.until(() -> pay.isFinishing(), 10000);
        // the seat map no longer asks about an unpaid order
        Buyer.openSeats("9001");
        // Every dialog shown so far is checked. Each must be either closed or without the
        // unfinished-order question, since earlier dialogs stay in the shown list.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!shown.isShowing() || Buyer.findText(shown.getWindow().getDecorView(), "您有一笔未完成的订单，是否继续上一笔订单") == null);
        }
    }
}
