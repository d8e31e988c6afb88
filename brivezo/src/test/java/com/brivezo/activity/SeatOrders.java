package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldaza.movie.R;
import com.brivezo.ActivityCtrl;
import com.brivezo.Host;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.view.seat.SeatTaps;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The way to a ticket order as a user takes it: the seat screen opened as the schedule opens it,
 * seats tapped, the order confirmed, then "去支付" on the recommended combos.
 */
final class SeatOrders {

    private SeatOrders() {
    }

    /** The extra as ScheduleFragment builds it from the schedule. */
    static SelectSeatExtra extra(String seqNo, String sectionId, int price, double vipPrice) {
        SelectSeatExtra extra = new SelectSeatExtra();
        extra.cinemaName = "星光影城（朝阳店）";
        extra.movieName = "长河落日";
        extra.showTime = "明天15:20";
        extra.extraInfo = "国语3D";
        extra.hallName = "2号厅";
        extra.seqNo = seqNo;
        extra.sectionId = sectionId;
        extra.ticketPrice = price;
        extra.memberCardOffset = price - vipPrice;
        return extra;
    }

    /** Opens the seat screen from a schedule screen and waits for the seat map. */
    static NewSelecSeatActivity open(SelectSeatExtra extra) {
        Activity schedule = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCtrl.gotoSelectSeat(schedule, extra);
        Intent intent = Shadows.shadowOf(schedule).getNextStartedActivity();
        assertEquals(NewSelecSeatActivity.class.getName(), intent.getComponent().getClassName());
        NewSelecSeatActivity screen = (NewSelecSeatActivity) Host.start(intent);
        assertTrue("seat map loaded", Host.idleUntil(() -> screen.seatView.getData().size() > 0, 10000));
        return screen;
    }

    /** Show S1006 (price 70, member price 60): the seats "row:seat" ordered, then on to payment. */
    static PayTicketActivity orderAndPay(String... seats) {
        NewSelecSeatActivity screen = open(extra("S1006", "01", 70, 60));
        for (String seat : seats) {
            String[] rc = seat.split(":");
            SeatTaps.tap(screen.seatView, rc[0], rc[1]);
        }
        screen.findViewById(R.id.btn_choosed_seat_confirm).performClick();
        Activity combos = Host.start(Host.nextStarted(screen));
        clickText(combos, "去支付");
        Activity pay = Host.start(Host.nextStarted(combos));
        assertEquals(PayTicketActivity.class, pay.getClass());
        return (PayTicketActivity) pay;
    }

    /** Clicks the view showing this text. */
    static void clickText(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("nothing shows " + label, found.size() > 0);
        found.get(0).performClick();
    }
}
