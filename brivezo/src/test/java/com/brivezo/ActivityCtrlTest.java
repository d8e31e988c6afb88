/*
 * Checks each ActivityCtrl goto in the table below by calling it from a bare Robolectric activity.
 * The started intent must name the expected screen class, must resolve through the package
 * manager, and must carry, under each listed key, the very object passed in, or nothing where the
 * table says null. Every row runs on its own freshly built activity, so the intent read back can
 * only come from that row's call.
 */
package com.brivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivezo.activity.CinemaMapActivity;
import com.brivezo.activity.MyOrderActivity;
import com.brivezo.activity.NewScheduleActivity;
import com.brivezo.activity.NewSelecSeatActivity;
import com.brivezo.activity.PayTicketActivity;
import com.brivezo.activity.ScheduleActivity;
import com.brivezo.activity.WebViewActivity;
import com.brivezo.model.Cinema;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Privilege;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.model.movie.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

/**
 * The router the lists and tabs use: each goto starts the screen its name points at, declared in the
 * manifest, with the objects under the extra keys that screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCtrlTest {

    /**
     * Lets a table row hold its goto as a lambda over the starting activity, so gotos with
     * different parameter lists fit in one Object array.
     */
    private interface Go {
        void from(Activity screen);
    }

    @Test
    public void eachGotoStartsItsScreenWithTheExtrasThatScreenReads() {
        // Plain instances with no fields set: the extras are checked by identity with assertSame,
        // so only the object reference matters, not its contents.
        final Movie movie = new Movie();
        final Cinema cinema = new Cinema();
        final SelectSeatExtra seats = new SelectSeatExtra();
        final PayTicketExtra order = new PayTicketExtra();
        final Privilege campaign = new Privilege();
        // goto, the screen it starts, then pairs of extra key and the object under it (null: none)
        Object[][] routes = {
                {(Go) s -> ActivityCtrl.gotoSimple(s, MyOrderActivity.class), MyOrderActivity.class},
                {(Go) s -> ActivityCtrl.gotoSchedule(s, movie), ScheduleActivity.class,
                        "extra_data", movie, ScheduleActivity.EXTRA_CINEMA, null},
                {(Go) s -> ActivityCtrl.gotoSchedule(s, null, null), ScheduleActivity.class,
                        "extra_data", null, ScheduleActivity.EXTRA_CINEMA, null},
                {(Go) s -> ActivityCtrl.gotoSchedule(s, cinema), NewScheduleActivity.class,
                        "extra_data", null, NewScheduleActivity.EXTRA_CINEMA, cinema},
                {(Go) s -> ActivityCtrl.gotoSchedule(s, movie, cinema), NewScheduleActivity.class,
                        "extra_data", movie, NewScheduleActivity.EXTRA_CINEMA, cinema},
                {(Go) s -> ActivityCtrl.gotoSelectSeat(s, seats), NewSelecSeatActivity.class,
                        NewSelecSeatActivity.SELECT_SEAT_EXTRA, seats},
                {(Go) s -> ActivityCtrl.gotoPayOrder(s, order), PayTicketActivity.class,
                        PayTicketActivity.PAY_TICKET_EXTRA, order},
                {(Go) s -> ActivityCtrl.gotoCinemaMap(s, cinema), CinemaMapActivity.class, "extra_data", cinema},
                {(Go) s -> ActivityCtrl.gotoWebView(s, campaign), WebViewActivity.class, WebViewActivity.EXTRA, campaign},
        };
        // Each row is the call at index 0, the screen at 1, then key/value pairs from index 2. For
        // example, the gotoSchedule(s, cinema) row has length 6, so i takes 2 and 4: "extra_data"
        // must hold null and NewScheduleActivity.EXTRA_CINEMA must hold that same cinema.
        for (Object[] route : routes) {
            // A new activity for every row keeps its started-activity queue empty except for the
            // intent this row's goto records.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ((Go) route[0]).from(screen);
            // Robolectric records the intent passed to startActivity instead of launching it; a
            // goto that starts nothing leaves null here, and the next line then throws.
            Intent started = shadowOf(screen).getNextStartedActivity();
            Class<?> target = (Class<?>) route[1];
            assertEquals(target.getName(), started.getComponent().getClassName());
            // With the component set, resolveActivity returns null when that class is not declared
            // as an activity in the manifest.
            assertNotNull(target + " is not in the manifest", screen.getPackageManager().resolveActivity(started, 0));
            for (int i = 2; i < route.length; i += 2) {
                String key = (String) route[i];
                // A key that was never put reads back as null, so a null in the table passes only
                // when the goto put nothing, or null, under that key.
                Serializable value = started.getSerializableExtra(key);
                assertSame(target.getSimpleName() + " " + key, route[i + 1], value);
            }
        }
    }
}
