package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.SeatTable;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.lorvalio.LorvalioServer;

/**
 * Choosing seats on the seat map of 示例影城(朝阳店) hall 1 (8 rows, an aisle after the 2nd seat, row 8 couple
 * seats). Grid positions are 0-based logical row and column; column 2 is the aisle.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSeatActivityTest {

    private Activity seats;
    private SeatTable table;

    @Before
    public void openSeatMap() {
        LorvalioServer.start();
        Buyer.chooseCinema("北京", "示例影城(朝阳店)");
        Buyer.login();
        seats = Buyer.openSeats("9001");
        table = (SeatTable) seats.findViewById(R.id.seatTableView);
        Buyer.drain();
    }

    private int chosen() {
        RecyclerView list = (RecyclerView) seats.findViewById(R.id.rvSelectSeat);
        return list.isShown() ? list.getAdapter().getItemCount() : 0;
    }

    @After
    public void leave() {
        Host.closeAll();
    }

    @Test
    public void theRecommendedPairIsLockedAndTheOrderOpens() {
        assertTrue(Host.visibleTexts(seats).contains("请先选座"));
        seats.findViewById(R.id.tvTwo).performClick();
        Host.idle(300);
        assertEquals(2, chosen());

        seats.findViewById(R.id.tvConfirm).performClick();
        Intent order = Buyer.startedWithin(OrderActivity.class, 10000);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("no order screen; toast " + ShadowToast.getTextOfLatestToast() + " " + Host.visibleTexts(seats)
                + (shown == null ? "" : Host.visibleTexts(shown.getWindow().getDecorView())), order);
        assertFalse(order.getBundleExtra("bundle").getString("orderNo").isEmpty());
        assertEquals(1, order.getBundleExtra("bundle").getInt("type"));

        // the stand-in keeps the locked seats as an unpaid order: the seat map now says so
        Activity again = Buyer.openSeats("9001");
        Buyer.until(() -> Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您有一笔未完成的订单，是否继续上一笔订单"), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(Host.visibleTexts(dialog.getWindow().getDecorView()).contains("您有一笔未完成的订单，是否继续上一笔订单"));
        assertNotNull(again);
    }

    @Test
    public void aSeatThatLeavesALoneSeatIsRefused() {
        table.romoveLoveSeat(0, 4, false); // row 1 seat 4: seat 3 beside the aisle would stay alone
        Host.idle(200);
        seats.findViewById(R.id.tvConfirm).performClick();
        Host.idle(800);
        assertEquals("左边有空座", ShadowToast.getTextOfLatestToast());
        assertNull(Buyer.started(OrderActivity.class));
    }

    @Test
    public void choosingRulesCountLimitCoupleSeatsAndLoneSeats() {
        // at most six seats
        for (int col = 3; col <= 8; col++) {
            table.romoveLoveSeat(1, col, false);
        }
        assertEquals(6, chosen());
        assertTrue(table.romoveLoveSeat(1, 9, false));
        assertEquals("最多只能选择6个", ShadowToast.getTextOfLatestToast());
        assertEquals(6, chosen());
        // tapping a chosen seat again lets it go
        table.romoveLoveSeat(1, 8, false);
        assertEquals(5, chosen());
        // a couple seat brings its partner; with five chosen there is no room for the pair
        assertTrue(table.romoveLoveSeat(7, 3, false));
        assertEquals(5, chosen());
        for (int col = 3; col <= 7; col++) {
            table.romoveLoveSeat(1, col, false);
        }
        assertEquals(0, chosen());
        table.romoveLoveSeat(7, 3, false);
        assertEquals(2, chosen());
        table.romoveLoveSeat(7, 4, false);
        assertEquals(0, chosen());

        // a gap of one seat between chosen seats is refused; a whole block from the aisle passes
        table.romoveLoveSeat(2, 3, false);
        table.romoveLoveSeat(2, 5, false);
        Host.idle(200);
        seats.findViewById(R.id.tvConfirm).performClick();
        Host.idle(300);
        assertEquals("中间有空座", ShadowToast.getTextOfLatestToast());
        table.romoveLoveSeat(2, 4, false);
        assertEquals(3, chosen());
        assertTrue(Host.visibleTexts(seats).contains("确认选座"));
    }

    @Test
    public void seatsChosenBeforeALoginReloadAreLetGo() {
        table.romoveLoveSeat(1, 3, false);
        table.romoveLoveSeat(1, 4, false);
        assertEquals(2, chosen());

        // a login in between (as after an expired login on confirm) reloads the seat map
        final LoadErrorView state = (LoadErrorView) seats.findViewById(R.id.mErrorView);
        EventBus.getDefault().post(new LoginStatusBus(true, 0));
        assertTrue(Buyer.until(() -> !state.isShowLoading(), 10000));

        // the map and the chosen list both start empty again, and a seat chosen now is the only one
        assertEquals(0, chosen());
        assertTrue(table.getSelectedSeat().isEmpty());
        table.romoveLoveSeat(1, 4, false);
        assertEquals(1, chosen());
        assertEquals(1, table.getSelectedSeat().size());
    }

    @Test
    public void aTapOnTheLineBetweenTwoRowsChoosesOneSeat() {
        // seats are 56 x 54 px below the 25 dp screen band; column 2 starts after the 15 dp row
        // numbers and the 11 columns are centred on the screen: seat 5, on the line of rows 1 and 2
        float density = seats.getResources().getDisplayMetrics().density;
        int screen = seats.getResources().getDisplayMetrics().widthPixels;
        int x = (int) (56 * 3 + 15 * density) - (56 * 11 - screen) / 2 + 28;
        int y = (int) (54 * 2 + 25 * density);
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(500);
        assertEquals(1, chosen());
    }
}
