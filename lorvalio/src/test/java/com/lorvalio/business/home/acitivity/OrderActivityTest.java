/*
 * Runs the ticket order screen under Robolectric against the local LorvalioServer. Before each
 * test it chooses the cinema, logs in, locks the recommended pair of seats for film 9001 and
 * starts the resulting order activity, then waits until its pay button is enabled. The tests tap
 * views on that screen and read the price from tvNeedPay. Intents started from it are picked up
 * through Buyer, and results are handed back with receiveResult. Host.closeAll ends each test.
 */
package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/** The ticket order for two locked seats (48 元 each at 示例影城(朝阳店)): coupons, viewer details, creating it. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * The OrderActivity for the two locked seats, created anew by the setup before each test.
     */
    private Activity order;

    @Before
    public void lockTwoSeats() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        // openSeats opens the seat map, and lockRecommendedPair returns the intent that the seat
        // lock produces. Starting that intent gives the order screen.
        order = Host.start(Buyer.lockRecommendedPair(Buyer.openSeats("9001")));
        // Buyer.until returns whether the condition held within 10000. The pay button becomes
        // enabled once the order screen has loaded.
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.findViewById(R.id.tvPay).isEnabled();
            }
        }, 10000));
        Buyer.drain();
    }

    /**
     * Returns the shown amount due as displayed, with its sign, for example ¥96.
     */
    private String needPay() {
        return ((TextView) order.findViewById(R.id.tvNeedPay)).getText().toString();
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void theOrderIsCreatedAfterTheViewerDetailsAndPaymentOpens() {
        assertTrue(Host.visibleTexts(order).contains("2张"));
        // Two tickets at 48 元 each make ¥96.
        assertEquals("¥96", needPay());

        order.findViewById(R.id.tvPay).performClick();
        Intent nameAuth = Buyer.startedWithin(WebViewActivity.class, 10000);
        // The latest toast goes into the failure message, so a refused order shows why.
        assertNotNull("viewer details not asked: " + ShadowToast.getTextOfLatestToast(), nameAuth);
        // the H5 page answers through the bridge that the viewer's details were given
        Shadows.shadowOf(order).receiveResult(nameAuth, 10, null);
        Intent pay = Buyer.startedWithin(OrderPayActivity.class, 10000);
        assertNotNull("no payment: " + ShadowToast.getTextOfLatestToast(), pay);
        DaDiConfirmOrderBack back = (DaDiConfirmOrderBack) pay.getBundleExtra("bundle").getSerializable("DaDiConfirmOrderBack");
        // The amount is in hundredths: 9600 is the ¥96 shown above, with nothing taken off.
        assertEquals(9600, back.getNotPayAmount());
        assertEquals(6, pay.getBundleExtra("bundle").getInt("handleType"));
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        ((EditText) order.findViewById(R.id.etPhoneNum)).setText("");
        order.findViewById(R.id.tvPay).performClick();
        // The refusal is a toast, so no activity start is expected. The idle lets the click's
        // handling finish before the toast is read.
        Host.idle(500);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Buyer.started(WebViewActivity.class));
    }

    @Test
    public void couponRulesVoucherBindingAndTheLowerPrice() {
        order.findViewById(R.id.rlCoupon).performClick();
        // Tapping the coupon row opens SelectCouponActivity, which the test starts itself so it
        // can work on it.
        Intent pick = Buyer.startedWithin(SelectCouponActivity.class, 3000);
        assertNotNull(pick);
        final Activity coupons = Host.start(pick);
        Buyer.until(() -> Buyer.listHas(coupons.findViewById(R.id.mListView), "30元观影兑换券"), 10000);
        final android.view.View list = coupons.findViewById(R.id.mListView);
        assertTrue(Buyer.listHas(list, "30元观影兑换券"));
        // the coupons this order cannot use are shown apart
        Host.idle(600);
        coupons.findViewById(R.id.tvLookUnusedCoupon).performClick();
        Intent unusable = Buyer.startedWithin(UnuseCouponActivity.class, 2000);
        assertNotNull(unusable);
        Activity apart = Host.start(unusable);
        // 20元卖品券 is listed only on the unusable screen and not in the selectable list, so this
        // order keeps the two lists apart.
        assertTrue(Buyer.listHas(apart.findViewById(R.id.mListView), "20元卖品券"));
        assertTrue(!Buyer.listHas(list, "20元卖品券"));

        // a wrong code gets the stand-in's refusal; a right one adds the voucher to the list
        EditText code = (EditText) coupons.findViewById(R.id.etCouponCodeInput);
        // The wrong code NOPE123 must be answered with 兑换码无效, and the list must not change. The
        // right code VC2026A adds 35元观影兑换券.
        code.setText("NOPE123");
        Host.idle(600); // a tap right after the last one would count as a repeat
        coupons.findViewById(R.id.tvBindCoupon).performClick();
        Buyer.until(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        code.setText("VC2026A");
        Host.idle(600); // a tap right after the last one would count as a repeat
        coupons.findViewById(R.id.tvBindCoupon).performClick();
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Buyer.listHas(list, "35元观影兑换券");
            }
        }, 10000));

        // exchange vouchers go one per ticket: both serve the two seats
        Buyer.tapRow(list, "30元观影兑换券");
        Host.idle(700);
        Buyer.tapRow(list, "35元观影兑换券");
        Host.idle(300);

        coupons.findViewById(R.id.tvConfirmSelectCoupon).performClick();
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupons.isFinishing();
            }
        }, 10000));
        ShadowActivity shadow = Shadows.shadowOf(coupons);
        // The coupon screen's result code and data are handed to the order screen by hand, the way
        // a returning activity would deliver them.
        Shadows.shadowOf(order).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(needPay(), Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 96 less the 30 and 35 元 vouchers is 31, so the amount due becomes ¥31.
                return needPay().equals("¥31");
            }
        }, 10000));
    }

    @Test
    public void goodsAddedToTheOrderAreAddedToThePrice() {
        // The goods offer is searched from the window's root, and the wait holds until a visible
        // plus button has been laid out.
        final View root = order.getWindow().getDecorView();
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Buyer.firstShown(root, R.id.ivPlus) != null;
            }
        }, 10000));
        Buyer.firstShown(root, R.id.ivPlus).performClick();
        assertTrue(needPay(), Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !needPay().equals("¥96");
            }
        }, 10000));
        // the first goods offered is 爆米花(大), 30 元 at the normal price
        assertEquals("¥126", needPay());
    }
}
