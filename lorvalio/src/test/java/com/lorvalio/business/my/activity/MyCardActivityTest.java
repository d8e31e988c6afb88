/*
 * Tests the member-card screens against the local server: binding a card, refusing a wrong
 * password, typing a custom recharge amount on the number pad, and opening the detail, QR, upgrade
 * and recharge screens from the card row. @Before logs in, opens the card list, waits for the card
 * row and then drains pending work. @After closes every screen so each test starts clean. Each
 * step follows one pattern: tap, take the Intent started within a time limit, launch it with
 * Host.start, wait with Buyer.until for text that comes from the server, then assert. The recharge
 * tests end at the payment handoff, and the last one checks that cancelling the payment opens no
 * order detail.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/**
 * The member cards of 13800138000: 储值金卡 8800000001 (150 元). Unbound cards on the stand-in: 8800000099
 * (password 556677).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

    private Activity cards;

    @Before
    public void openMyCards() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        // The screen reads its extras from a Bundle under the "bundle" key, so an empty one is
        // passed even though no extras are set.
        cards = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class).putExtra("bundle", new Bundle()));
        // Waits up to 10 s for the card row to come back from the server before any test taps it.
        Buyer.until(() -> Buyer.findText(cards.getWindow().getDecorView(), "储值金卡") != null, 10000);
        Buyer.drain();
    }

    /** The card numbers the list holds (rows below the fold included). */
    private java.util.List<String> cardNumbers() {
        // Reads the adapter behind the pull-to-refresh list rather than the laid-out rows, so
        // cards scrolled out of view count too. Items that are not card models are skipped.
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cards.findViewById(R.id.mListView))
                .getRefreshableView();
        java.util.List<String> numbers = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.lorvalio.model.entity.home.order.DaDiCardModel) {
                numbers.add(((com.lorvalio.model.entity.home.order.DaDiCardModel) item).getCardNo());
            }
        }
        return numbers;
    }

    private Activity openBind() {
        // The right-hand title button opens the bind screen. startedWithin waits up to 2 s for its
        // Intent.
        cards.findViewById(R.id.rl_right).performClick();
        Intent bind = Buyer.startedWithin(BindCardActivity.class, 2000);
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
    public void aCardIsBoundByNumberAndPassword() {
        Activity bind = openBind();
        ((EditText) bind.findViewById(R.id.etCardNo)).setText("8800000099");
        ((EditText) bind.findViewById(R.id.etCardPwd)).setText("556677");
        bind.findViewById(R.id.tvBind).performClick();
        // The bind result arrives from the server later, so the test polls until the latest dialog
        // shows its confirm button.
        Buyer.until(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tvConfirm).isShown(), 10000);
        Dialog done = ShadowDialog.getLatestDialog();
        done.getWindow().findViewById(R.id.tvConfirm).performClick();
        // Confirming the success dialog finishes the bind screen.
        assertTrue(bind.isFinishing());
        // The card list reloads asynchronously after a bind, so it is polled until the new number
        // is in the adapter.
        assertTrue(Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cardNumbers().contains("8800000099");
            }
        }, 10000));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Activity bind = openBind();
        ((EditText) bind.findViewById(R.id.etCardNo)).setText("8800000099");
        ((EditText) bind.findViewById(R.id.etCardPwd)).setText("000000");
        bind.findViewById(R.id.tvBind).performClick();
        // The refusal comes back as a dialog. Its visible texts are joined into one string so a
        // partial match works.
        Buyer.until(() -> Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("卡号或验证码错误"), 10000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(error.getWindow().getDecorView()).toString(),
                Host.visibleTexts(error.getWindow().getDecorView()).toString().contains("卡号或验证码错误"));
        // After a refusal the bind screen stays open so the user can retry.
        assertTrue(!bind.isFinishing());
    }

    /** Presses the key with this label ("icon": delete) on the recharge screen's number pad. */
    private static void press(GridView pad, String key) {
        // Finds the position whose adapter item equals the label. It uses the laid-out child at
        // that index if one exists, otherwise it builds the cell from the adapter, and it clicks
        // the cell's rlView. Matching child i to position i holds while the grid shows from its
        // first item. An unknown label throws.
        for (int i = 0; i < pad.getAdapter().getCount(); i++) {
            if (key.equals(pad.getAdapter().getItem(i))) {
                View cell = i < pad.getChildCount() ? pad.getChildAt(i) : pad.getAdapter().getView(i, null, pad);
                cell.findViewById(R.id.rlView).performClick();
                return;
            }
        }
        throw new IllegalStateException("no key " + key);
    }

    @Test
    public void anOtherAmountIsTypedOnTheNumberPadAndRecharged() {
        // ivBand on the first shown card row opens the recharge screen.
        Buyer.firstShown(cards.getWindow().getDecorView(), R.id.ivBand).performClick();
        Intent recharge = Buyer.startedWithin(CardPayActivity.class, 2000);
        assertNotNull(recharge);
        Activity pay = Host.start(recharge);
        Buyer.until(() -> Buyer.findText(pay.getWindow().getDecorView(), "其他金额") != null, 10000);
        // Tapping the other-amount option opens a popup with the number pad. The popup is read
        // after a short idle.
        Buyer.tap(pay.getWindow().getDecorView(), "其他金额");
        Host.idle(300);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        GridView pad = (GridView) panel.findViewById(R.id.gvKeyBoard);
        android.widget.TextView typed = (android.widget.TextView) panel.findViewById(R.id.tvPriceInput);
        View confirm = panel.findViewById(R.id.tvConfirm);

        // more than the card takes at once: refused, the confirm key stays off
        for (String key : new String[]{"1", "0", "0", "0", "0"}) {
            press(pad, key);
        }
        assertEquals("10000", typed.getText().toString());
        Host.idle(100);
        assertEquals("最多可充值5000元", ShadowToast.getTextOfLatestToast());
        assertTrue(!confirm.isEnabled());

        // "icon" deletes the last digit: 10000 becomes 1000, which is within the limit, so confirm
        // turns on again.
        press(pad, "icon");
        assertEquals("1000", typed.getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Host.idle(300);
        assertTrue(!popup.isShowing());
        // After the popup closes, the typed amount is shown on the pay screen as ¥1000.
        assertTrue(Host.visibleTexts(pay).toString(), Host.visibleTexts(pay).contains("¥1000"));

        // Waits past the click guard and drains pending work, so the buy tap is neither dropped as
        // a repeat nor overtaken by earlier work.
        Host.idle(1100);
        Buyer.drain();
        pay.findViewById(R.id.tvBuy).performClick();
        // Buying asks for confirmation first. The dialog text must carry the amount typed on the
        // pad.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(ask.getWindow().getDecorView()).toString(),
                Host.visibleTexts(ask.getWindow().getDecorView()).toString().contains("需要支付1000元，确认充值吗"));
        // The right button confirms. The server then creates an order for that amount, and the app
        // starts the payment entry screen.
        ask.getWindow().findViewById(R.id.dialog_btn_right).performClick();
        // the stand-in took the order of that amount and asks WeChat, whose user does not pay
        Intent wechat = Buyer.startedWithin(com.beldaza.movie.wxapi.WXPayEntryActivity.class, 10000);
        // The latest toast is put in the failure message, so a failed order can be told apart from
        // a missing handoff.
        assertNotNull("WeChat not asked: " + ShadowToast.getTextOfLatestToast(), wechat);
    }

    @Test
    public void detailQrUpgradeAndAnUnpaidRecharge() {
        // Tapping the card's name opens its detail, which must show the 150 balance.
        Buyer.tap(cards.getWindow().getDecorView(), "储值金卡");
        Intent detail = Buyer.startedWithin(MemberCardDetailActivity.class, 2000);
        assertNotNull(detail);
        Activity detailScreen = Host.start(detail);
        Buyer.until(() -> Host.visibleTexts(detailScreen).containsAll(java.util.Arrays.asList("会员卡详情", "￥150")), 10000);
        assertTrue(Host.visibleTexts(detailScreen).contains("会员卡详情"));
        assertTrue(Host.visibleTexts(detailScreen).contains("￥150"));

        // The QR, upgrade and recharge buttons are on the card row of the list underneath, not on
        // the detail screen.
        Buyer.firstShown(cards.getWindow().getDecorView(), R.id.ivQr).performClick();
        Intent qr = Buyer.startedWithin(MyQrCardActivity.class, 2000);
        assertNotNull(qr);
        Activity qrScreen = Host.start(qr);
        // The QR screen shows the card number grouped with spaces.
        Buyer.until(() -> Host.visibleTexts(qrScreen).toString().contains("8800 0000 01"), 10000);
        assertTrue(Host.visibleTexts(qrScreen).toString().contains("8800 0000 01"));

        // Each 1100 ms idle keeps the next row tap outside the click guard.
        Host.idle(1100);
        Buyer.firstShown(cards.getWindow().getDecorView(), R.id.ivUpgrade).performClick();
        Intent upgrade = Buyer.startedWithin(CardUpgradeActivity.class, 2000);
        assertNotNull(upgrade);
        Activity upgradeScreen = Host.start(upgrade);
        Buyer.until(() -> Host.visibleTexts(upgradeScreen).contains("储值卡升级协议"), 10000);
        assertTrue(Host.visibleTexts(upgradeScreen).contains("储值卡升级协议"));

        Host.idle(1100);
        Buyer.firstShown(cards.getWindow().getDecorView(), R.id.ivBand).performClick();
        Intent recharge = Buyer.startedWithin(CardPayActivity.class, 2000);
        assertNotNull(recharge);
        Activity pay = Host.start(recharge);
        Buyer.until(() -> Buyer.findText(pay.getWindow().getDecorView(), "其他金额") != null, 10000);
        // Buys without choosing an amount, so the recharge starts from whatever amount the screen
        // has selected by default.
        pay.findViewById(R.id.tvBuy).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(ask.getWindow().getDecorView()).toString().contains("确认充值吗"));
        ask.getWindow().findViewById(R.id.dialog_btn_right).performClick();
        Intent wechat = Buyer.startedWithin(com.beldaza.movie.wxapi.WXPayEntryActivity.class, 10000);
        assertNotNull("WeChat not asked: " + ShadowToast.getTextOfLatestToast(), wechat);
        // Running the payment entry screen ends with a cancel, which the app reports as a toast.
        Host.start(wechat);
        Buyer.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // A cancelled payment must not lead to the order detail screen.
        assertNull(Buyer.started(CardOrderDetailActivity.class));
    }
}
