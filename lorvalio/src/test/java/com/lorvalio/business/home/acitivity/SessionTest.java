/*
 * Tests the session list for a film at the chosen cinema against a local server that is started
 * before each test. openSessions starts SessionActivity with only a filmId, and each test then
 * waits for the texts and session rows it needs. One test follows a session row to seat choice,
 * then the cinema header to its detail and map. One taps a row while logged out and is sent to
 * login. One moves the stored server time a month forward, so film 9002 shows no session and
 * points to a later date.
 */
package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.MainTest;
import com.lorvalio.business.my.activity.NormalLoginActivity;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.lorvalio.LorvalioServer;

/**
 * The chosen cinema's sessions, opened as a film's buy button opens them (IntentUtil.gotoSessionPage),
 * the cinema's detail and its place on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    /**
     * Returns at once, before anything is loaded, so callers wait for the texts they need.
     */
    static Activity openSessions(String filmId) {
        Bundle bundle = new Bundle();
        bundle.putString("filmId", filmId);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("bundle", bundle));
    }

    @Test
    public void aSessionOpensSeatChoiceAndTheCinemaShowsItsDetailAndMap() {
        MainTest.chooseCinema("示例影城(朝阳店)");
        Buyer.login();
        Activity sessions = openSessions("9001");
        // Both the names and a shown session row are waited for, so the row tap below has
        // something to click.
        Buyer.until(() -> Host.visibleTexts(sessions).containsAll(Arrays.asList("示例影城(朝阳店)", "星河远航"))
                && Buyer.firstShown(sessions.getWindow().getDecorView(), R.id.rl_normal) != null, 10000);
        List<String> texts = Host.visibleTexts(sessions);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("示例影城(朝阳店)", "星河远航")));

        // Clicking a session row records a SelectSeatActivity intent instead of opening it, so
        // getNextStartedActivity reads that intent.
        View row = Buyer.firstShown(sessions.getWindow().getDecorView(), R.id.rl_normal);
        row.performClick();
        Intent seats = Shadows.shadowOf(sessions).getNextStartedActivity();
        assertEquals(SelectSeatActivity.class.getName(), seats.getComponent().getClassName());
        // The chosen session and the film travel as Serializable extras inside the bundle.
        DaDiSessionFilmListModel session = (DaDiSessionFilmListModel) seats.getBundleExtra("bundle").getSerializable("DaDiSessionFilmListModel");
        assertNotNull(session);
        assertNotNull(seats.getBundleExtra("bundle").getSerializable("filmItem"));

        // 600 ms pass so the cinema tap is not ignored as too soon after the row tap.
        Host.idle(600);
        sessions.findViewById(R.id.rlCinema).performClick();
        Intent detail = Shadows.shadowOf(sessions).getNextStartedActivity();
        assertEquals(CinemaDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity cinema = Host.start(detail);
        Buyer.until(() -> Host.visibleTexts(cinema).containsAll(Arrays.asList("示例影城(朝阳店)", "北京市朝阳区示例路1号", "010-60000001")), 10000);
        texts = Host.visibleTexts(cinema);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("示例影城(朝阳店)", "北京市朝阳区示例路1号", "010-60000001")));

        Host.idle(600);
        cinema.findViewById(R.id.llLocate).performClick();
        Intent map = Shadows.shadowOf(cinema).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        Activity mapScreen = Host.start(map);
        Host.idle(500);
        texts = Host.visibleTexts(mapScreen);
        assertTrue(texts.toString(), texts.contains("北京市朝阳区示例路1号"));
        MapView mapView = (MapView) mapScreen.findViewById(R.id.map);
        // The map camera must be centred on the cinema's latitude, to within 0.0001 degrees.
        assertEquals(39.9219, mapView.getMap().getCameraPosition().target.latitude, 0.0001);
    }

    @Test
    public void withoutLoginASessionAsksForItAndAFilmWithoutSessionsTodayOpensOnItsFirstDay() {
        MainTest.chooseCinema("示例影城(朝阳店)");
        // No login in this test, and film 9003 is expected to open on a day that has sessions.
        Activity sessions = openSessions("9003");
        Buyer.until(() -> Host.visibleTexts(sessions).contains("疾速追击")
                && Buyer.firstShown(sessions.getWindow().getDecorView(), R.id.rl_normal) != null, 10000);
        List<String> texts = Host.visibleTexts(sessions);
        assertTrue(texts.toString(), texts.contains("疾速追击"));

        Host.idle(600); // past the fast-click guard
        Buyer.firstShown(sessions.getWindow().getDecorView(), R.id.rl_normal).performClick();
        // Tapping a session while logged out gives a toast and records the login screen instead of
        // seat choice.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NormalLoginActivity.class.getName(),
                Shadows.shadowOf(sessions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionsWhoseSaleHasEndedOnTheServersClockAreNoLongerOffered() {
        MainTest.chooseCinema("示例影城(朝阳店)");
        // the server's clock, as the heartbeat keeps it, is a month past every session's end of sale
        SharedPreferenceManager.saveServiceTime(0L);
        SharedPreferenceManager.saveCurrTime(HeartUtil.getServiceCurrTime());
        // 30 × 86 400 000 ms is 30 days, or 2 592 000 000 ms; that exceeds the int range, so the L
        // suffix keeps the product from overflowing.
        SharedPreferenceManager.saveServiceTime(new Date().getTime() + 30 * 86400000L);
        // The finally block puts both stored times back to 0, so later tests do not inherit the
        // shifted clock.
        try {
            Activity sessions = openSessions("9002");
            View root = sessions.getWindow().getDecorView();
            // Waits for both the no-sessions note and the link to another date, which can arrive
            // separately.
            Buyer.until(() -> Buyer.findText(root, "今天无排期") != null && Host.visibleTexts(sessions).toString().contains("点击查看"), 10000);
            assertTrue(Host.visibleTexts(sessions).toString(), Buyer.findText(root, "今天无排期") != null);
            // No session row may be shown once every session's sale has ended.
            assertNull(Buyer.firstShown(root, R.id.rl_normal));
            String next = "";
            // The last shown text starting with 点击查看 is kept; its date depends on the server data,
            // so only the yyyy-MM-dd shape is asserted.
            for (String text : Host.visibleTexts(sessions)) {
                if (text.startsWith("点击查看")) {
                    next = text;
                }
            }
            assertTrue(next, next.matches("点击查看\\d{4}-\\d{2}-\\d{2}场次"));
        } finally {
            SharedPreferenceManager.saveServiceTime(0L);
            SharedPreferenceManager.saveCurrTime(0L);
        }
    }
}
