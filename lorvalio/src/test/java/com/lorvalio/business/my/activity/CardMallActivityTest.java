package com.lorvalio.business.my.activity;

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

/** Opening a new member card from the card mall: 权益年卡 (99 元, no pay password). */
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

    @Test
    public void aCardIsChosenInTheMallAndItsOrderGoesToPayment() {
        Activity mall = Host.start(new Intent(RuntimeEnvironment.getApplication(), CardMallActivity.class).putExtra("bundle", new Bundle()));
        Host.idle(1500);
        Buyer.drain();
        final android.widget.ListView products = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mall.findViewById(R.id.mListView)).getRefreshableView();
        // the mall shows each card as its picture: 储值金卡, 权益年卡, 储值钻石卡 (after the pull header)
        assertTrue(Buyer.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return products.getCount() >= 4;
            }
        }, 8000));
        products.performItemClick(null, 2, products.getItemIdAtPosition(2));
        Intent list = Buyer.startedWithin(CardListActivity.class, 2000);
        assertNotNull(list);
        Activity intro = Host.start(list);
        Host.idle(1500);
        assertTrue(Host.visibleTexts(intro).contains("权益卡"));
        intro.findViewById(R.id.tvCardListBuy).performClick();
        Intent order = Buyer.startedWithin(CardOrderActivity.class, 4000);
        assertNotNull("no card order: " + ShadowToast.getTextOfLatestToast(), order);
        Activity form = Host.start(order);
        Host.idle(1500);
        assertTrue(Host.visibleTexts(form).contains("¥99"));
        form.findViewById(R.id.tvBuy).performClick();
        Host.idle(1500);
        Intent pay = Buyer.startedWithin(CardPayActivity.class, 4000);
        assertNotNull("no card payment: " + ShadowToast.getTextOfLatestToast(), pay);
        Activity payScreen = Host.start(pay);
        Host.idle(1500);
        assertTrue(Host.visibleTexts(payScreen).contains("权益年卡开卡"));
        assertTrue(Host.visibleTexts(payScreen).contains("¥99"));
    }
}
