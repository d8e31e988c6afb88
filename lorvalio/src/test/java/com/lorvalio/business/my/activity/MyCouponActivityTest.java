/*
 * Tests the coupon screens: list contents and the kind label of each row, binding a voucher code,
 * refusing a bad code, the history page, and a partner offer that can be claimed only once. The
 * last test also checks row recycling in the adapter. @Before logs in, opens the coupon list with
 * couponJumptype 0 and waits until a known coupon is listed; @After closes every screen. Most
 * tests drive screens through the local server and wait for its answers with Buyer.until. The
 * recycling test skips the server: it builds two models and compares a fresh row with a row
 * recycled from a different state.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/** The coupons of 13800138000; the stand-in holds the unbound voucher VC2026A (35元观影兑换券). */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    private Activity coupons;

    @Before
    public void openMyCoupons() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        Bundle bundle = new Bundle();
        // The same couponJumptype key is checked as 2 when the partner offer leads back here.
        bundle.putInt("couponJumptype", 0);
        coupons = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("bundle", bundle));
        // Waits until the server's coupons fill the list, so each test starts from a loaded list.
        Buyer.until(() -> Buyer.listHas(Buyer.firstShown(coupons.getWindow().getDecorView(), R.id.mListView), "10元观影优惠券"), 10000);
        Buyer.drain();
    }

    private Activity openBind() {
        coupons.findViewById(R.id.rl_right).performClick();
        Intent bind = Buyer.startedWithin(BindVerchurActivity.class, 2000);
        assertNotNull(bind);
        Activity screen = Host.start(bind);
        Host.idle(600); // a tap right after the one that opened it would count as a repeat
        return screen;
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void aVoucherIsBoundByItsCodeAndListed() {
        // The list view is kept, because the bound voucher must show up in this same view once it
        // reloads.
        final android.view.View list = Buyer.firstShown(coupons.getWindow().getDecorView(), R.id.mListView);
        assertTrue(Buyer.listHas(list, "10元观影优惠券"));
        // each coupon shows as the kind its name says (MyCouponAdapter: typeId 1 exchange, 2 deduction)
        assertEquals("影票抵扣券", kindOf(list, "10元观影优惠券"));
        assertEquals("影票兑换券", kindOf(list, "30元观影兑换券"));
        Activity bind = openBind();
        ((EditText) bind.findViewById(R.id.etVerchurNo)).setText("VC2026A");
        bind.findViewById(R.id.tvBind).performClick();
        // Success is both the toast and the bind screen finishing. Both are polled together
        // because they arrive after the server replies.
        Buyer.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()) && bind.isFinishing(), 10000);
        assertEquals("成功", ShadowToast.getTextOfLatestToast()); // the stand-in's message
        assertTrue(bind.isFinishing());
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Buyer.listHas(list, "35元观影兑换券");
            }
        }, 10000));

        Host.idle(600); // past the fast-click guard
        // The use-history entry opens the past coupons.
        Buyer.firstShown(coupons.getWindow().getDecorView(), R.id.rlUseHistory).performClick();
        Intent history = Buyer.startedWithin(MyHistoryCouponActivity.class, 2000);
        assertNotNull(history);
        final Activity past = Host.start(history);
        // the expired coupon is kept in the history (its overdue page)
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return anyListHas(past.getWindow().getDecorView(), "5元观影优惠券(已过期)");
            }
        }, 10000));
    }

    @Test
    public void aWrongCodeGetsTheRefusal() {
        Activity bind = openBind();
        ((EditText) bind.findViewById(R.id.etVerchurNo)).setText("NOPE123");
        // An unknown code gets a refusal toast, and the bind screen stays open.
        bind.findViewById(R.id.tvBind).performClick();
        Buyer.until(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(!bind.isFinishing());
    }

    @Test
    public void aPartnerOfferIsTakenOnceThenLeadsToTheCoupons() {
        Bundle bundle = new Bundle();
        // The goodsCode selects which offer the detail screen loads.
        bundle.putString("goodsCode", "EQ802");
        final Activity offer = Host.start(new Intent(RuntimeEnvironment.getApplication(),
                com.lorvalio.business.home.acitivity.TransBizDetailActivity.class).putExtra("bundle", bundle));
        Buyer.until(() -> Host.visibleTexts(offer).contains("停车2小时免费"), 10000);
        assertTrue(Host.visibleTexts(offer).contains("停车2小时免费"));
        // The first tap claims the offer. Success is shown by a dialog and by the button's new
        // label, which are polled together.
        offer.findViewById(R.id.tvAccept).performClick();
        Buyer.until(() -> Host.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("领取成功")
                && Host.visibleTexts(offer).contains("已领取，立即查看"), 10000);
        android.app.Dialog taken = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(taken.getWindow().getDecorView()).contains("领取成功"));
        // the offer is limited to one per user: the button now leads to the coupons instead
        assertTrue(Host.visibleTexts(offer).contains("已领取，立即查看"));

        // which leads to the user's coupons, on the partner coupons' page (a page this jiahe build
        // does not have: MyCouponActivity shows it only for dadi)
        Host.idle(1100);
        Buyer.drain();
        offer.findViewById(R.id.tvAccept).performClick();
        Intent mine = Buyer.startedWithin(MyCouponActivity.class, 2000);
        assertNotNull(mine);
        // The second tap opens the coupon list with couponJumptype 2, not the 0 used in @Before.
        assertEquals(2, mine.getBundleExtra("bundle").getInt("couponJumptype"));
    }

    @Test
    public void aPlainCouponShownInTheRowOfAUsedOneKeepsItsOwnCard() {
        // Builds a used row (typeId 1, statusInt 3) and a plain row (typeId 0, no status set)
        // directly, without the server.
        com.lorvalio.model.entity.my.DaDiCouponModel used = new com.lorvalio.model.entity.my.DaDiCouponModel();
        used.setTypeId(1);
        used.setStatusInt(3);
        com.lorvalio.model.entity.my.DaDiCouponModel plain = new com.lorvalio.model.entity.my.DaDiCouponModel();
        plain.setTypeId(0);
        com.lorvalio.business.my.adapter.MyCouponAdapter adapter =
                new com.lorvalio.business.my.adapter.MyCouponAdapter(coupons, java.util.Arrays.asList(used, plain));
        adapter.setType(1);
        android.widget.ListView list = new android.widget.ListView(coupons);
        // Builds the plain row once fresh, and once by reusing the view built for the used row.
        // The backgrounds must be equal, so getView has to set them for every state rather than
        // keep the ones left on the recycled view.
        android.view.View fresh = adapter.getView(1, null, list);
        android.view.View reused = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(fresh.findViewById(R.id.rlOut).getBackground(), reused.findViewById(R.id.rlOut).getBackground());
        assertEquals(fresh.findViewById(R.id.rlRightNew).getBackground(), reused.findViewById(R.id.rlRightNew).getBackground());
    }

    /** The kind (tvName) that the coupon row with this name (tvDes) shows. */
    private static String kindOf(android.view.View listView, String name) {
        // Reaches the AdapterView inside the pull-to-refresh wrapper and builds each row from the
        // adapter with no view to reuse, so rows out of view are checked too. Returns the tvName
        // of the first row whose tvDes equals the name, or null if none does.
        android.widget.AdapterView<?> list = ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) listView).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView des = (android.widget.TextView) row.findViewById(R.id.tvDes);
            if (des != null && name.equals(des.getText().toString())) {
                return ((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree. It returns true as soon as any pull-to-refresh list
     * holds the text, and false when the tree is exhausted.
     */
    private static boolean anyListHas(android.view.View view, String text) {
        if (view instanceof com.handmark.pulltorefresh.library.PullToRefreshListView && Buyer.listHas(view, text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (anyListHas(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
