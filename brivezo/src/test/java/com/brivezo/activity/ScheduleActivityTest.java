/*
 * Drives the cinema's, the film's and the campaign page's schedule screens under Robolectric
 * against the local ticket server: each test finds a session by its time, paging through the days,
 * then clicks its row and checks the intent that follows. The setup leaves every test signed out
 * with Beijing (110100) as the city, so tests that choose a session sign in first. The helpers
 * share no state: cinema() fetches cinemas through the program's own query, sessionRow() walks the
 * day pager, and choose() clicks a row the way the list itself dispatches a tap.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.js.JavaScriptCallback;
import com.brivezo.model.Area;
import com.brivezo.model.Cinema;
import com.brivezo.model.Privilege;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.brivezo.TicketServer;

/**
 * Sessions of a cinema and film by day (the cinema's schedule, the film's schedule, and the one a
 * campaign page opens); choosing a session opens the seat choice with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    @Before
    public void setUp() {
        // cover flows report their selection as on a device (after layout, with the selected view),
        // not at once with no view as Robolectric's spinner shadow does by default
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Each test gets the server's seeded data and starts signed out; only tests that call
        // SignedIn.asTestUser are signed in, and the login test depends on that.
        TicketServer.start();
        UserManager.logout();
        // The city id must match the one passed to Query.queryCinemas and Query.queryShowingMovies
        // below.
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
    }

    /** The city's cinema as the cinema list has it (through the program's own query). */
    private static Cinema cinema(String id) {
        // The answer arrives asynchronously, so it is collected here; the empty error handler
        // means a failed query only shows up as the wait below timing out.
        final List<Cinema> found = new ArrayList<Cinema>();
        Query.queryCinemas("110100", response -> found.addAll(response), error -> { });
        assertTrue(Host.idleUntil(() -> !found.isEmpty(), 10000));
        for (Cinema cinema : found) {
            if (cinema.cinemaId.equals(id)) {
                return cinema;
            }
        }
        // Reached only when the loaded list holds no cinema with that id.
        throw new AssertionError("no cinema " + id);
    }

    /** Moves the day pager to the day that has this session time; returns the row showing it. */
    private static View sessionRow(final Activity schedule, final String time) {
        // NewScheduleActivity lays out its day pager under a different id from the film and
        // campaign screens.
        final ViewPager days = (ViewPager) schedule.findViewById(schedule instanceof NewScheduleActivity
                ? R.id.content_vp_schedule : R.id.vp_schedule);
        assertTrue(Host.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0, 10000));
        // Days are tried in pager order, so a time shown on several days yields the row of the
        // earliest one.
        for (int day = 0; day < days.getAdapter().getCount(); day++) {
            // Passing false skips the smooth scroll, so the page switches before the short idle
            // lets its list lay out and its texts become readable.
            days.setCurrentItem(day, false);
            Host.idle(300);
            if (Host.visibleTexts(schedule).contains(time)) {
                return Host.rowWithText(schedule, time);
            }
        }
        // Lists what was visible so a missing session can be traced.
        throw new AssertionError("no session at " + time + ": " + Host.visibleTexts(schedule));
    }

    /**
     * The row must be a direct child of the ListView, or this cast fails.
     */
    private static void choose(View row) {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Passes the row, its adapter position and its id, so the screen's item click listener
        // receives the same arguments a finger tap would give it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static Activity cinemaSchedule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewScheduleActivity.class);
        // Cinema 1001 is taken from the program's own query, so the extra carries the same fields
        // the cinema list would hand over.
        intent.putExtra(NewScheduleActivity.EXTRA_CINEMA, cinema("1001"));
        return Host.start(intent);
    }

    @Test
    public void aCinemasScheduleShowsItsSessionsAndOneOpensTheSeatChoice() {
        SignedIn.asTestUser();
        Activity schedule = cinemaSchedule();
        // tomorrow 14:00 at the Chaoyang cinema: 长河落日, the first film shown
        View row = sessionRow(schedule, "14:00");
        assertTrue(Host.visibleTexts(schedule).contains("星光影城（朝阳店）"));

        choose(row);
        Intent next = shadowOf(schedule).getNextStartedActivity();
        assertEquals(NewSelecSeatActivity.class.getName(), next.getComponent().getClassName());
        SelectSeatExtra extra = (SelectSeatExtra) next.getSerializableExtra(NewSelecSeatActivity.SELECT_SEAT_EXTRA);
        assertEquals("S1003", extra.seqNo);
        assertEquals("长河落日", extra.movieName);
        assertEquals("星光影城（朝阳店）", extra.cinemaName);
        assertEquals("01", extra.sectionId);
        assertEquals(40, extra.ticketPrice);
        // The offset is the ticket price minus the member price: 40 - 35 = 5.
        assertEquals(5.0, extra.memberCardOffset, 0.001);
    }

    @Test
    public void aChosenSessionIsNamedByItsDayAsTheDayTabIs() {
        SignedIn.asTestUser();
        Activity schedule = cinemaSchedule();
        ViewPager days = (ViewPager) schedule.findViewById(R.id.content_vp_schedule);
        assertTrue(Host.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0, 10000));
        // the first day is today while one of today's sessions is still to come, else tomorrow
        String day = days.getAdapter().getPageTitle(0).toString().replace(" ", "");
        assertTrue(day, day.startsWith("今天") || day.startsWith("明天"));
        ListView sessions = (ListView) ((FragmentStatePagerAdapter) days.getAdapter()).getItem(0).getView().findViewById(R.id.lv);
        assertTrue(Host.idleUntil(() -> sessions.getChildCount() > 0, 10000));

        choose(sessions.getChildAt(0));
        String label = ((SelectSeatExtra) shadowOf(schedule).getNextStartedActivity()
                .getSerializableExtra(NewSelecSeatActivity.SELECT_SEAT_EXTRA)).showTime;
        assertTrue(label, label.startsWith(day));
    }

    @Test
    public void choosingASessionWithoutLoginAsksForTheLogin() {
        // No sign-in here: the logged-out state from setUp is what sends the choice to the login
        // screen instead of the seat choice.
        Activity schedule = cinemaSchedule();
        choose(sessionRow(schedule, "14:00"));
        assertEquals(FakeLoginActivity.class.getName(),
                shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFilmsScheduleTakesTheFirstCinemaAndSwitchesCinemas() {
        // from the movie tab: buying 星际归途
        final Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(home).contains("星际归途"), 10000));
        // The buy button sits inside the film's row on the movie tab.
        Host.rowWithText(home, "星际归途").findViewById(R.id.btn_buy).performClick();
        final Activity schedule = Host.start(Host.nextStarted(home));
        assertEquals(ScheduleActivity.class, schedule.getClass());

        // the first of the city's cinemas, with its sessions of the film (day 1 15:20)
        sessionRow(schedule, "15:20");
        assertTrue(Host.visibleTexts(schedule).contains("星光影城（朝阳店）"));

        // Tapping the cinema name offers the other cinemas; choosing Haidian reloads the sessions,
        // so the test waits for its address before it searches for 19:40.
        schedule.findViewById(R.id.tv_schedule_cinema).performClick();
        Host.viewWithText(schedule, "星光影城（海淀店）").performClick();
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(schedule).contains("北京市海淀区中关村大街27号4层"), 10000));
        sessionRow(schedule, "19:40");
    }

    @Test
    public void aFilmsScheduleWithNoFilmsCachedLoadsThemAndShowsTheSessions() {
        // opened before any film list was cached: the screen asks the server for the films itself
        final List<Movie> showing = new ArrayList<Movie>();
        // The film is fetched through the program's own query so that the screen gets a Movie with
        // the server's fields; film stays null if the name is missing.
        Query.queryShowingMovies("110100", response -> showing.addAll(response), error -> { });
        assertTrue(Host.idleUntil(() -> !showing.isEmpty(), 10000));
        Movie film = null;
        for (Movie movie : showing) {
            if ("星际归途".equals(movie.name)) {
                film = movie;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class);
        intent.putExtra("extra_data", film);
        Activity schedule = Host.start(intent);

        // the first of the city's cinemas, with its sessions of the film (day 1 15:20)
        sessionRow(schedule, "15:20");
        assertTrue(Host.visibleTexts(schedule).contains("星光影城（朝阳店）"));
    }

    @Test
    public void aCampaignPageOpensItsCinemasSchedule() {
        SignedIn.asTestUser();
        Privilege page = new Privilege();
        page.setTitle("9.9元抢票");
        page.setUrl("http://tickets.example/ca/toGrabPage.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA, page);
        Activity web = Host.start(intent);

        // the page calls the program's script interface as its button does
        WebView view = webViewIn(web.getWindow().getDecorView());
        ((JavaScriptCallback) shadowOf(view).getJavascriptInterface("JavaScriptCallback")).goSchedule("L01", "1001");
        // goSchedule is called directly on the interface the page's script would use, with cinema
        // 1001; the test then starts the screen that this call opened.
        Activity schedule = Host.start(Host.nextStarted(web));
        assertEquals(JsScheduleActivity.class, schedule.getClass());

        View row = sessionRow(schedule, "14:00");
        choose(row);
        SelectSeatExtra extra = (SelectSeatExtra) shadowOf(schedule).getNextStartedActivity()
                .getSerializableExtra(NewSelecSeatActivity.SELECT_SEAT_EXTRA);
        assertEquals("S1003", extra.seqNo);
        // isFromJs marks an extra that came through the script path rather than from the ordinary
        // schedule.
        assertTrue(extra.isFromJs);
    }

    /**
     * A depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webViewIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
