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

/** Buying the card bag 观影全年卡包 (CH01, 199 元) from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CardBagOrderActivityTest {

    private Activity order;

    @Before
    public void openTheCardBagOrder() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        Bundle bundle = new Bundle();
        bundle.putString("cardholderCode", "CH01");
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), CardBagDetailActivity.class).putExtra("bundle", bundle));
        Host.idle(1500);
        assertTrue(Host.visibleTexts(detail).contains("观影全年卡包"));
        Buyer.drain();
        detail.findViewById(R.id.tvBuy).performClick();
        Intent open = Buyer.startedWithin(CardBagOrderActivity.class, 2000);
        assertNotNull(open);
        order = Host.start(open);
        Host.idle(1500);
        Buyer.drain();
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void theCardBagOrderIsCreatedAndTheCardCannotCoverIt() {
        assertTrue(Host.visibleTexts(order).contains("¥199"));
        order.findViewById(R.id.tvBuy).performClick();
        Intent pay = Buyer.startedWithin(OrderPayActivity.class, 5000);
        assertNotNull("no payment: " + ShadowToast.getTextOfLatestToast(), pay);
        assertEquals(5, pay.getBundleExtra("bundle").getInt("handleType"));
        DaDiConfirmOrderBack back = (DaDiConfirmOrderBack) pay.getBundleExtra("bundle").getSerializable("DaDiConfirmOrderBack");
        assertEquals(19900, back.getAmount());

        // the member card holds 150 元: the stand-in refuses and the screen offers a recharge
        Activity payScreen = Host.start(pay);
        Host.idle(1500);
        assertTrue(Host.visibleTexts(payScreen).contains("余额"));
        Buyer.payWith(payScreen, "储值金卡");
        Host.idle(1500);
        Dialog low = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(low.getWindow().getDecorView()).contains("当前储值卡余额不足"));
    }
}
