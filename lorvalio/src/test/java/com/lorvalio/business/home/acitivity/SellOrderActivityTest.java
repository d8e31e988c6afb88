/*
 * Drives the goods-delivery order screen end to end against a local server. Setup opens the G501
 * goods detail as a recommendation would, taps buy, picks home delivery in the popup and starts
 * the SellOrderActivity intent that the confirm tap asked for. Each test then works on that shared
 * order screen: choosing a saved address and paying (after which a second order is refused),
 * paying with no address, and adding an address through the address list, the add form and the map
 * picker. Each next screen is started by hand from the intent the previous one recorded, and
 * results are handed back explicitly where a screen needs them.
 */
package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.my.activity.AddressManageActivity;
import com.lorvalio.business.my.activity.DeliveryAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/**
 * Goods (爆米花(大) G501, deliverable) bought for delivery from 示例影城(朝阳店); the user's saved address
 * 北京市朝阳区示例路1号 3号楼101; new addresses picked on the map from the POI search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SellOrderActivityTest {

    /**
     * Built in setup with no address chosen yet; every test starts from this screen.
     */
    private Activity sellOrder;

    @Before
    public void chooseGoodsForDelivery() {
        // Started first, so the cinema choice and login that follow have a server to reach.
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        // as a goods recommendation opens it (ADJumpUtil): one piece
        Bundle bundle = new Bundle();
        bundle.putString("goodsCode", "G501");
        bundle.putBoolean("SellFragment", false);
        bundle.putInt("totalNum", 1);
        bundle.putInt("currSellNum", 1);
        bundle.putString("CinemaCode", "");
        bundle.putString("cinemaName", "");
        bundle.putString("cinemaAddress", "");
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), SellDetailActivity.class).putExtra("bundle", bundle));
        // The goods name appears only once the detail has loaded, so buy is not tapped on an empty
        // screen; the drain then clears work queued during loading.
        Buyer.until(() -> Host.visibleTexts(detail).contains("爆米花(大)"), 10000);
        Buyer.drain();
        detail.findViewById(R.id.btnBuySell).performClick();
        Host.idle(200);
        // The buy tap opens a popup for choosing how to receive the goods, and Robolectric keeps
        // the latest popup on the application's shadow.
        PopupWindow choose = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.tvDeliveryHome).performClick();
        Host.idle(1100); // the buy tap just before would count as a repeat
        choose.getContentView().findViewById(R.id.tvDeliveryConfirm).performClick();
        // The confirm tap only records the intent, so the test catches it within 2 seconds and
        // checks the delivery flag in its bundle before starting the screen itself.
        Intent order = Buyer.startedWithin(SellOrderActivity.class, 2000);
        assertNotNull(order);
        assertTrue(order.getBundleExtra("bundle").getBoolean("delivery"));
        sellOrder = Host.start(order);
        // Two seconds plus a drain let the order screen finish loading before any test taps it.
        Host.idle(2000);
        Buyer.drain();
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void deliveredGoodsGoToTheChosenAddressAndPayment() {
        sellOrder.findViewById(R.id.rlChooseAddress).performClick();
        Intent addresses = Buyer.startedWithin(AddressManageActivity.class, 2000);
        assertNotNull(addresses);
        Activity list = Host.start(addresses);
        // The row text joins street and building with no space between them, while the order
        // screen is later checked only for the street part.
        Buyer.until(() -> Buyer.listHas(list.findViewById(R.id.mListView), "北京市朝阳区示例路1号3号楼101"), 10000);
        Buyer.tapRow(list.findViewById(R.id.mListView), "北京市朝阳区示例路1号3号楼101");
        // Tapping a row finishes the list and hands the address back; waiting on both makes sure
        // the order screen has applied it before it is read.
        Buyer.until(() -> list.isFinishing() && Host.visibleTexts(sellOrder).toString().contains("北京市朝阳区示例路1号"), 10000);
        assertTrue(list.isFinishing());
        assertTrue(Host.visibleTexts(sellOrder).toString().contains("北京市朝阳区示例路1号"));

        // The 1.1 s wait keeps the pay tap from counting as a repeat of the earlier tap.
        Host.idle(1100);
        sellOrder.findViewById(R.id.tvPay).performClick();
        Intent pay = Buyer.startedWithin(OrderPayActivity.class, 10000);
        // The dialog and toast are read only for the failure message, so a missing payment screen
        // reports what was shown instead.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("no payment: " + ShadowToast.getTextOfLatestToast() + " "
                + (shown == null ? "" : Host.visibleTexts(shown.getWindow().getDecorView())), pay);
        assertEquals(7, pay.getBundleExtra("bundle").getInt("handleType"));

        // while that order is unpaid, another is refused with the stand-in's message
        Host.idle(1100);
        // A second pay tap while the first order is still unpaid.
        sellOrder.findViewById(R.id.tvPay).performClick();
        assertTrue(Buyer.until(() -> ShadowDialog.getLatestDialog() != null && Host.visibleTexts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("您有未支付的订单，请先支付或取消"), 10000));
    }

    @Test
    public void deliveryWithoutAnAddressIsRefused() {
        // No address was chosen in setup, so paying straight away shows a tip dialog instead of a
        // payment screen.
        sellOrder.findViewById(R.id.tvPay).performClick();
        Host.idle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(tip.getWindow().getDecorView()).contains("您还未选择配送地址"));
        // Null from Buyer.started means no OrderPayActivity intent was recorded.
        assertTrue(Buyer.started(OrderPayActivity.class) == null);
    }

    @Test
    public void anAddressIsAddedFromTheMapAndAnEmptyNameIsRefused() {
        sellOrder.findViewById(R.id.rlChooseAddress).performClick();
        Activity list = Host.start(Buyer.startedWithin(AddressManageActivity.class, 2000));
        // The add button appears only after the list has loaded, so the test waits for it before
        // clicking.
        Buyer.until(() -> Buyer.firstShown(list.getWindow().getDecorView(), R.id.tvAddAddressBtn) != null, 10000);
        Host.idle(600); // past the fast-click guard
        Buyer.firstShown(list.getWindow().getDecorView(), R.id.tvAddAddressBtn).performClick();
        Intent add = Buyer.startedWithin(DeliveryAddActivity.class, 2000);
        assertNotNull(add);
        Activity form = Host.start(add);
        Host.idle(800);
        // Confirming the blank form is refused, and the consignee field is the one checked first.
        form.findViewById(R.id.tvConfirm).performClick();
        Host.idle(200);
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etConsignee)).setText("李女士");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13900139000");
        // After 1.1 s the tap on the address field is not taken as a repeat of the confirm tap.
        Host.idle(1100);
        form.findViewById(R.id.rlChooseAddress).performClick();
        Intent map = Buyer.startedWithin(MapAddressActivity.class, 2000);
        assertNotNull(map);
        Activity mapScreen = Host.start(map);
        Buyer.until(() -> Buyer.listHas(mapScreen.findViewById(R.id.lvAddress), "天安门广场"), 10000);
        // the POI search stand-in lists the places near the location stand-in's place
        Buyer.tapRow(mapScreen.findViewById(R.id.lvAddress), "天安门广场");
        Host.idle(300);
        // Picking a place finishes the map screen, and the form shows the place name without the
        // test passing any result to it.
        assertTrue(mapScreen.isFinishing());
        assertEquals("天安门广场", ((TextView) form.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) form.findViewById(R.id.etHouseNumber)).setText("5号楼2单元");
        Host.idle(600); // past the fast-click guard
        form.findViewById(R.id.tvConfirm).performClick();
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        }, 10000));
        // The form's result code and intent are delivered to the list by hand, because the list
        // was started from a recorded intent and receives no result on its own.
        ShadowActivity shadow = Shadows.shadowOf(form);
        Shadows.shadowOf(list).receiveResult(add, shadow.getResultCode(), shadow.getResultIntent());
        // The new row joins the place name and the house number with no space between them.
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Buyer.listHas(list.findViewById(R.id.mListView), "天安门广场5号楼2单元");
            }
        }, 10000));
    }
}
