package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

import server.lorvalio.LorvalioServer;

/**
 * Opening a new member card from the card mall: 权益年卡 (99 元, no pay password); upgrading the stored
 * card 储值金卡 8800000001 (150 元) to 储值钻石卡 for 99 元 from its balance, a card order.
 */
@RunWith(RobolectricTestRunner.class)
public class CardMallActivityTest {

    @Before
    public void logIn() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    /** Opens the mall and its 权益卡 (the second card), waiting for the card's page. */
    private Activity openRightsCardFromMall() {
        Activity mall = Host.start(new Intent(RuntimeEnvironment.getApplication(), CardMallActivity.class).putExtra("bundle", new Bundle()));
        Buyer.drain();
        final android.widget.ListView products = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mall.findViewById(R.id.mListView)).getRefreshableView();
        // the mall shows each card as its picture: 储值金卡, 权益年卡, 储值钻石卡 (after the pull header)
        assertTrue(Buyer.until(() -> products.getCount() >= 4, 10000));
        products.performItemClick(null, 2, products.getItemIdAtPosition(2));
        Intent list = Buyer.startedWithin(CardListActivity.class, 2000);
        assertNotNull(list);
        Activity intro = Host.start(list);
        Buyer.until(() -> Host.visibleTexts(intro).contains("权益卡"), 10000);
        assertTrue(Host.visibleTexts(intro).contains("权益卡"));
        return intro;
    }

    @Test
    public void aCardIsChosenInTheMallAndItsOrderGoesToPayment() {
        Activity intro = openRightsCardFromMall();
        Host.idle(600); // past the fast-click guard
        intro.findViewById(R.id.tvCardListBuy).performClick();
        Intent order = Buyer.startedWithin(CardOrderActivity.class, 10000);
        assertNotNull("no card order: " + ShadowToast.getTextOfLatestToast(), order);
        Activity form = Host.start(order);
        Buyer.until(() -> Host.visibleTexts(form).contains("¥99"), 10000);
        assertTrue(Host.visibleTexts(form).contains("¥99"));
        assertTrue(Host.visibleTexts(form).contains("有效期：1年"));
        Host.idle(600); // past the fast-click guard
        form.findViewById(R.id.tvBuy).performClick();
        Intent pay = Buyer.startedWithin(CardPayActivity.class, 10000);
        assertNotNull("no card payment: " + ShadowToast.getTextOfLatestToast(), pay);
        Activity payScreen = Host.start(pay);
        Buyer.until(() -> Host.visibleTexts(payScreen).containsAll(java.util.Arrays.asList("权益年卡开卡", "¥99")), 10000);
        assertTrue(Host.visibleTexts(payScreen).contains("权益年卡开卡"));
        assertTrue(Host.visibleTexts(payScreen).contains("¥99"));
    }

    @Test
    public void aCardChosenInTheMallStaysShownAfterALogin() {
        Activity intro = openRightsCardFromMall();

        // a login made meanwhile (as the buy key asks for when logged out) loads the card again
        Buyer.login();
        com.lorvalio.view.LoadErrorView state = (com.lorvalio.view.LoadErrorView) intro.findViewById(R.id.mErrorView);
        Buyer.until(() -> !state.isShowLoading(), 10000);
        assertTrue(Host.visibleTexts(intro).toString(), Host.visibleTexts(intro).contains("权益卡"));
        assertTrue(Host.visibleTexts(intro).toString(), intro.findViewById(R.id.svCardList).isShown());
    }

    @Test
    public void anUpgradePaidFromTheBalanceIsShownAsACardOrder() {
        Activity cards = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class).putExtra("bundle", new Bundle()));
        Buyer.until(() -> Buyer.firstShown(cards.getWindow().getDecorView(), R.id.ivUpgrade) != null, 10000);
        Buyer.drain();
        Buyer.firstShown(cards.getWindow().getDecorView(), R.id.ivUpgrade).performClick();
        Intent open = Buyer.startedWithin(CardUpgradeActivity.class, 2000);
        assertNotNull(open);
        Activity upgrade = Host.start(open);
        Host.idle(1500);

        // the terms not agreed to: refused
        upgrade.findViewById(R.id.tvUpgradeBtn).performClick();
        Host.idle(100);
        assertEquals("尚未同意《枫桥影城储值会员卡升级协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(!upgrade.isFinishing());

        upgrade.findViewById(R.id.cbUserAgreement).performClick();
        Host.idle(1100);
        upgrade.findViewById(R.id.tvUpgradeBtn).performClick();
        Buyer.until(() -> upgrade.isFinishing(), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast(), upgrade.isFinishing());

        // the order list holds the upgrade; its row opens the card order's detail
        Bundle bundle = new Bundle();
        bundle.putSerializable("needBackClass", com.lorvalio.business.MainActivity.class);
        bundle.putInt("handleType", -1);
        Activity orders = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("bundle", bundle));
        Buyer.until(() -> Buyer.findText(orders.getWindow().getDecorView(), "储值钻石卡") != null, 10000);
        Buyer.drain();
        Buyer.tap(orders.getWindow().getDecorView(), "储值钻石卡");
        Intent detail = Buyer.startedWithin(CardOrderDetailActivity.class, 3000);
        assertNotNull(detail);
        assertEquals(8, detail.getBundleExtra("bundle").getInt("handleType"));
        Activity shown = Host.start(detail);
        Buyer.until(() -> Host.visibleTexts(shown).containsAll(java.util.Arrays.asList("订单详情", "储值钻石卡", "8800 0000 01", "¥99")), 10000);
        java.util.List<String> texts = Host.visibleTexts(shown);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("订单详情", "储值钻石卡", "8800 0000 01", "¥99")));

        // opened as a card payment opens it (PayResultUtil: handleType is the pay type, no data
        // source), the paid order's status is asked for and its detail shows
        Bundle paid = new Bundle(detail.getBundleExtra("bundle"));
        paid.putInt("handleType", 3);
        paid.putString("dataSource", "");
        Activity afterPay = Host.start(new Intent(RuntimeEnvironment.getApplication(), CardOrderDetailActivity.class).putExtra("bundle", paid));
        Buyer.until(() -> Host.visibleTexts(afterPay).containsAll(java.util.Arrays.asList("储值钻石卡", "8800 0000 01", "¥99")), 10000);
        texts = Host.visibleTexts(afterPay);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("储值钻石卡", "8800 0000 01", "¥99")));
    }
}
