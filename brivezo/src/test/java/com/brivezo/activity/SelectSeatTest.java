package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.Answer;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.app.MovieApp;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Privilege;
import com.brivezo.model.SeatResponse;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.net.query.Query;
import com.brivezo.view.seat.NewSeat;
import com.brivezo.view.seat.NewSeatView;
import com.brivezo.view.seat.SeatTaps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import server.brivezo.TicketServer;

/**
 * Choosing seats of a show (NewSelecSeatActivity, opened by ScheduleFragment through
 * ActivityCtrl.gotoSelectSeat) and locking them in a ticket order on the server stand-in; the seat
 * rules of its map; a campaign ticket (one seat, then the grab page); and the older seat screen
 * (SelectSeatActivity, SeatView), which keeps to MovieApp.sMaxSeatSelectedCount.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSeatTest {

    @Before
    public void setUp() {
        TicketServer.start();
        SignedIn.asTestUser();
    }

    private static SelectSeatExtra extra(String seqNo, String sectionId, int price, double vipPrice) {
        return SeatOrders.extra(seqNo, sectionId, price, vipPrice);
    }

    private static NewSelecSeatActivity open(SelectSeatExtra extra) {
        return SeatOrders.open(extra);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenSeatsAreLockedInAnOrderThatGoesOnToPayment() {
        NewSelecSeatActivity screen = open(extra("S1006", "01", 70, 60));
        assertEquals("长河落日", text(screen, R.id.tv_title));
        assertEquals("明天15:20 国语3D", text(screen, R.id.tv_choose_seat_session_info));

        // a harmless mistake first: confirming before choosing a seat
        screen.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        assertEquals("请先选择座位", Host.latestToast());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

        SeatTaps.tap(screen.seatView, "3", "3");
        SeatTaps.tap(screen.seatView, "3", "4");
        assertEquals("3:3|3:4", SeatTaps.selected(screen.seatView));
        assertEquals("¥140", text(screen, R.id.tv_total_money));
        assertEquals("¥120", text(screen, R.id.tv_total_menbermoney));

        screen.findViewById(R.id.btn_choosed_seat_confirm).performClick();

        // the cinema has recommended combos, so the combo screen comes first, carrying the order
        Intent next = Host.nextStarted(screen);
        assertNotNull("no screen after the order", next);
        assertEquals(RecommendComboActivity.class.getName(), next.getComponent().getClassName());
        PayTicketExtra order = (PayTicketExtra) next.getSerializableExtra("pay_ticket_extra");
        assertTrue(order.packageNo.startsWith("P"));
        assertEquals(2, order.seatsAmount);
        assertEquals(140, order.totalMoney);
        assertEquals(20.0, order.memberCardOffset, 0.001);
        assertEquals("3排3座  3排4座  ", order.seats);
        assertTrue("count-down seconds " + order.expireTime, order.expireTime > 880 && order.expireTime <= 900);

        // the server now holds both seats
        List<NewSeat> seats = seatsOnServer("S1006", "01");
        assertEquals(1, flag(seats, "3", "3"));
        assertEquals(1, flag(seats, "3", "4"));
        assertEquals(0, flag(seats, "3", "5"));

        // "去支付" on the combo screen opens payment with the same order
        Activity combos = Host.start(next);
        SeatOrders.clickText(combos, "去支付");
        Activity pay = Host.start(Host.nextStarted(combos));
        assertEquals(PayTicketActivity.class, pay.getClass());
        assertEquals(order.packageNo, ((PayTicketExtra) pay.getIntent().getSerializableExtra(PayTicketActivity.PAY_TICKET_EXTRA)).packageNo);
    }

    @Test
    public void combosTickedOnTheWayToPaymentAreOnTheBill() {
        NewSelecSeatActivity screen = open(extra("S1006", "01", 70, 60));
        SeatTaps.tap(screen.seatView, "4", "3");
        screen.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        Activity combos = Host.start(Host.nextStarted(screen));
        // the seat (70) and two of the 35 yuan 单人套餐
        View combo = Host.rowWithText(combos, "单人套餐");
        combo.findViewById(R.id.iv_recommend_combo_check).performClick();
        combo.findViewById(R.id.iv_amount_add).performClick();
        combo.findViewById(R.id.iv_amount_add).performClick();
        SeatOrders.clickText(combos, "去支付");
        Activity pay = Host.start(Host.nextStarted(combos));
        assertEquals("¥140", text(pay, R.id.tv_total_price));
        assertEquals("¥140", text(pay, R.id.tv_money_agio));
    }

    @Test
    public void seatRulesHoldOnTheMap() {
        // six seats at most at once
        NewSelecSeatActivity screen = open(extra("S1006", "01", 70, 60));
        for (int seat = 1; seat <= 6; seat++) {
            SeatTaps.tap(screen.seatView, "2", String.valueOf(seat));
        }
        assertEquals(6, screen.seatView.getSelectSeatCount());
        SeatTaps.tap(screen.seatView, "4", "1");
        assertEquals("最多只能选择6个", Host.latestToast());
        assertEquals(6, screen.seatView.getSelectSeatCount());
        // tapping a chosen seat again frees it
        SeatTaps.tap(screen.seatView, "2", "6");
        assertEquals("2:1|2:2|2:3|2:4|2:5", SeatTaps.selected(screen.seatView));
        assertEquals("¥350", text(screen, R.id.tv_total_money));

        // no single free seat may be left beside the aisle or a chosen seat
        SeatTaps.tap(screen.seatView, "5", "2");
        assertEquals("不能留下间隔", Host.latestToast());
        assertEquals(5, screen.seatView.getSelectSeatCount());

        // sold seats cannot be chosen (S1001 has 3:5 and 3:6 sold)
        NewSelecSeatActivity sold = open(extra("S1001", "01", 45, 38));
        SeatTaps.tap(sold.seatView, "3", "5");
        assertEquals(0, sold.seatView.getSelectSeatCount());

        // lover seats go in pairs, on the map and when taken off the chosen list
        NewSelecSeatActivity lovers = open(extra("S3002", "02", 120, 100));
        SeatTaps.tap(lovers.seatView, "2", "3");
        assertEquals("2:4|2:3", SeatTaps.selected(lovers.seatView));
        assertEquals("¥240", text(lovers, R.id.tv_total_money));
        GridView chosen = (GridView) lovers.findViewById(R.id.select_seat_gv_selected);
        chosen.performItemClick(null, 1, 1);
        assertEquals(0, lovers.seatView.getSelectSeatCount());
        assertEquals(View.VISIBLE, lovers.findViewById(R.id.rl_no_select_seat).getVisibility());
    }

    @Test
    public void aLoverPairDoesNotGoPastTheMaximum() {
        // S1002's hall ends in a row of lover pairs; five single seats leave room for one more
        NewSelecSeatActivity screen = open(extra("S1002", "01", 40, 35));
        for (int seat = 1; seat <= 5; seat++) {
            SeatTaps.tap(screen.seatView, "2", String.valueOf(seat));
        }
        assertEquals(5, screen.seatView.getSelectSeatCount());
        SeatTaps.tap(screen.seatView, "7", "1");
        assertEquals("最多只能选择6个", Host.latestToast());
        assertEquals(5, screen.seatView.getSelectSeatCount());
        assertEquals("¥200", text(screen, R.id.tv_total_money));
    }

    @Test
    public void aCampaignTicketTakesOneSeatAndOpensItsGrabPage() {
        // the campaign's schedule (JsScheduleActivity) opens the seats of its show this way
        SelectSeatExtra campaign = extra("S1003", "01", 40, 35);
        campaign.isFromJs = true;
        NewSelecSeatActivity screen = open(campaign);
        SeatTaps.tap(screen.seatView, "2", "1");
        SeatTaps.tap(screen.seatView, "2", "2");
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        screen.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        assertEquals("X元抢票活动只能选择一个座位", Host.latestToast());
        assertEquals(0, screen.seatView.getSelectSeatCount());

        // the cleared seats can be chosen again at once
        Host.idle(600);
        SeatTaps.tap(screen.seatView, "2", "1");
        assertEquals("2:1", SeatTaps.selected(screen.seatView));
        screen.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        Intent page = Host.nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Privilege grab = (Privilege) page.getSerializableExtra(WebViewActivity.EXTRA);
        assertEquals("9.9元抢票", grab.getTitle());
        assertTrue(grab.getUrl(), grab.getUrl().startsWith("http://tickets.example/ca/toGrabPage.html?packageNo=P"));
        assertTrue(grab.getUrl(), grab.getUrl().contains("mobile=13800138000") && grab.getUrl().contains("type=app"));
        assertEquals(1, flag(seatsOnServer("S1003", "01"), "2", "1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the old map needs more than 200 px each way
    public void theOlderSeatMapKeepsToTheAppsMaximumAndLeavesNoSingleSeat() {
        // SelectSeatActivity, with the extra a schedule gives
        Activity schedule = Robolectric.buildActivity(Activity.class).setup().get();
        schedule.startActivity(new Intent(schedule, SelectSeatActivity.class)
                .putExtra(SelectSeatActivity.SELECT_SEAT_EXTRA, extra("S1006", "01", 70, 60)));
        SelectSeatActivity screen = (SelectSeatActivity) Host.start(Shadows.shadowOf(schedule).getNextStartedActivity());
        assertTrue(Host.idleUntil(() -> screen.seatView.getData().size() > 0, 10000));
        // the map fits its scale to the view's size when it is first drawn, as a display would draw it
        assertTrue(screen.seatView.getWidth() + "x" + screen.seatView.getHeight(),
                screen.seatView.getWidth() > 200 && screen.seatView.getHeight() > 200);
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(4, MovieApp.sMaxSeatSelectedCount);
        for (String seat : new String[]{"6", "5", "4", "3"}) {
            SeatTaps.tap(screen.seatView, "6", seat);
        }
        assertEquals(4, screen.seatView.getSelectSeatCount());
        SeatTaps.tap(screen.seatView, "6", "7");
        assertEquals("每次最多选择4个座位", Host.latestToast());
        assertEquals(4, screen.seatView.getSelectSeatCount());
        Host.idle(600);

        // freeing 6:4 would leave it alone between 6:3 and 6:5
        SeatTaps.tap(screen.seatView, "6", "4");
        assertEquals("亲，请不要留下单个座位哦～", Host.latestToast());
        assertEquals(4, screen.seatView.getSelectSeatCount());
        SeatTaps.tap(screen.seatView, "6", "3");
        assertEquals(3, screen.seatView.getSelectSeatCount());
        assertEquals("¥210", ((TextView) screen.findViewById(R.id.tv_select_city_total_money)).getText().toString());

        screen.findViewById(R.id.btn_choose_seat_commit_order).performClick();
        Intent next = Host.nextStarted(screen);
        assertEquals(PayTicketActivity.class.getName(), next.getComponent().getClassName());
        PayTicketExtra order = (PayTicketExtra) next.getSerializableExtra(PayTicketActivity.PAY_TICKET_EXTRA);
        assertEquals(210, order.totalMoney);
        assertEquals(30.0, order.memberCardOffset, 0.001);
        List<NewSeat> seats = seatsOnServer("S1006", "01");
        assertEquals(1, flag(seats, "6", "4"));
        assertEquals(1, flag(seats, "6", "6"));
        assertEquals(0, flag(seats, "6", "3"));
    }

    private static List<NewSeat> seatsOnServer(String seqNo, String sectionId) {
        Answer<List<SeatResponse>> seats = new Answer<List<SeatResponse>>();
        Query.querySeatsNew(seqNo, sectionId, seats, seats);
        return seats.get().get(0).getSeatList();
    }

    private static int flag(List<NewSeat> seats, String rowId, String columnId) {
        for (NewSeat seat : seats) {
            if (seat.rowId.equals(rowId) && seat.columnId.equals(columnId)) {
                return seat.flag;
            }
        }
        throw new IllegalArgumentException(rowId + ":" + columnId);
    }
}
