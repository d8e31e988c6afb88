/*
 * Buys card bags as a logged-in member at a chosen Beijing cinema, against the local
 * LorvalioServer. openOrder opens a card bag's detail from its cardholderCode, taps buy and
 * returns the order screen that follows. Each test then taps buy on that screen, starts the
 * payment intent it leads to and pays with the stored-value card. One payment is refused for a low
 * balance; the other succeeds and is followed into the order detail and the order list.
 */
package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.lorvalio.LorvalioServer;

/**
 * Buying card bags from their detail screen: 观影全年卡包 (CH01, 199 元), which the member card (150 元)
 * cannot cover, and 零食卡包 (CH02, 59 元), which it can.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBagOrderActivityTest {

    @Before
    public void logIn() {
        // The server is started before the cinema choice and login, which both run here before
        // every test.
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
    }

    /** Opens the card bag's detail and its buy button's order screen. */
    private static Activity openOrder(String code, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("cardholderCode", code);
        // The screens read their parameters from a Bundle stored under the extra "bundle", so the
        // code is wrapped the same way.
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), CardBagDetailActivity.class).putExtra("bundle", bundle));
        Buyer.until(() -> Host.visibleTexts(detail).contains(name), 10000);
        assertTrue(Host.visibleTexts(detail).contains(name));
        Buyer.drain();
        detail.findViewById(R.id.tvBuy).performClick();
        Intent open = Buyer.startedWithin(CardBagOrderActivity.class, 2000);
        assertNotNull(open);
        Activity order = Host.start(open);
        // Waiting for the bag's name makes sure the order screen has loaded before its buy button
        // is tapped.
        Buyer.until(() -> Host.visibleTexts(order).contains(name), 10000);
        Host.idle(600); // past the fast-click guard
        Buyer.drain();
        return order;
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void theCardBagOrderIsCreatedAndTheCardCannotCoverIt() {
        Activity order = openOrder("CH01", "观影全年卡包");
        assertTrue(Host.visibleTexts(order).contains("¥199"));
        order.findViewById(R.id.tvBuy).performClick();
        Intent pay = Buyer.startedWithin(OrderPayActivity.class, 10000);
        assertNotNull("no payment: " + ShadowToast.getTextOfLatestToast(), pay);
        // The payment screen is opened with handleType 5 for a card bag order.
        assertEquals(5, pay.getBundleExtra("bundle").getInt("handleType"));
        DaDiConfirmOrderBack back = (DaDiConfirmOrderBack) pay.getBundleExtra("bundle").getSerializable("DaDiConfirmOrderBack");
        // The amount is counted in hundredths of a yuan: 199 元 × 100 = 19900.
        assertEquals(19900, back.getAmount());

        // the member card holds 150 元: the stand-in refuses and the screen offers a recharge
        Activity payScreen = Host.start(pay);
        Buyer.until(() -> Host.visibleTexts(payScreen).containsAll(java.util.Arrays.asList("余额", "储值金卡")), 10000);
        assertTrue(Host.visibleTexts(payScreen).contains("余额"));
        Buyer.payWith(payScreen, "储值金卡");
        // 199 元 is more than the card's 150 元, so paying with it ends in the low-balance dialog.
        Buyer.until(() -> Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前储值卡余额不足"), 10000);
        Dialog low = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(low.getWindow().getDecorView()).contains("当前储值卡余额不足"));
    }

    @Test
    public void aCardBagPaidByTheCardIsShownInItsOrderDetail() {
        Activity order = openOrder("CH02", "零食卡包");
        order.findViewById(R.id.tvBuy).performClick();
        Intent pay = Buyer.startedWithin(OrderPayActivity.class, 10000);
        assertNotNull("no payment: " + ShadowToast.getTextOfLatestToast(), pay);
        Activity payScreen = Host.start(pay);
        Buyer.until(() -> Buyer.findText(payScreen.getWindow().getDecorView(), "储值金卡") != null, 10000);
        // 59 元 fits within the card's 150 元, so this payment goes through.
        Buyer.payWith(payScreen, "储值金卡");
        // paid: the program shows the order's detail, once the stand-in reports it paid
        Intent paid = Buyer.startedWithin(CardBagOrderDetailActivity.class, 10000);
        assertNotNull("not paid: " + ShadowToast.getTextOfLatestToast(), paid);
        final Activity detail = Host.start(paid);
        assertTrue(Buyer.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.visibleTexts(detail).contains("零食卡包");
            }
        }, 10000));
        // One bag was bought, so the detail shows a quantity of 1 and the price ¥59.
        assertTrue(Host.visibleTexts(detail).toString(), Host.visibleTexts(detail).contains("购买数量：1"));
        assertTrue(Host.visibleTexts(detail).contains("含4张卖品券"));
        assertTrue(Host.visibleTexts(detail).contains("示例影城(朝阳店)"));
        assertTrue(Host.visibleTexts(detail).toString(), Host.visibleTexts(detail).contains("¥59"));

        // the order list holds it, and its row opens the same detail
        Bundle bundle = new Bundle();
        bundle.putSerializable("needBackClass", com.lorvalio.business.MainActivity.class);
        // MyOrderActivity is given the screen to return to and handleType -1 in the same bundle
        // form.
        bundle.putInt("handleType", -1);
        Activity orders = Host.start(new Intent(RuntimeEnvironment.getApplication(),
                com.lorvalio.business.my.activity.MyOrderActivity.class).putExtra("bundle", bundle));
        Buyer.until(() -> Buyer.findText(orders.getWindow().getDecorView(), "零食卡包") != null, 10000);
        Buyer.drain();
        assertTrue(Host.visibleTexts(orders).contains("1份"));
        Buyer.tap(orders.getWindow().getDecorView(), "零食卡包");
        Intent again = Buyer.startedWithin(CardBagOrderDetailActivity.class, 3000);
        assertNotNull(again);
        // Opened from the order list, the detail gets handleType 8, and the same orderNo shows the
        // row is the order just paid.
        assertEquals(8, again.getBundleExtra("bundle").getInt("handleType"));
        assertEquals(paid.getBundleExtra("bundle").getString("orderNo"), again.getBundleExtra("bundle").getString("orderNo"));
    }
}
