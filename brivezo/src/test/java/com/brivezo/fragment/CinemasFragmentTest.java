/*
 * Checks the selected city's cinema list in three places: the home screen's cinema tab,
 * ChooseCinemaActivity and MovieCinemasActivity. It also checks the directions button on
 * CinemaMapActivity. Before each case the local TicketServer is started and Beijing (city id
 * 110100) is saved as the selected area, so every list loads that city's cinemas. Only the tab
 * case sets the standin.location property, and tearDown clears it so no later case inherits a
 * position. Each case asserts on the Intent a screen starts or returns, not on the target screen
 * itself.
 */
package com.brivezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.activity.ChooseCinemaActivity;
import com.brivezo.activity.CinemaMapActivity;
import com.brivezo.activity.HomeActivity;
import com.brivezo.activity.MovieCinemasActivity;
import com.brivezo.activity.NewScheduleActivity;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Area;
import com.brivezo.model.Cinema;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.brivezo.TicketServer;

/**
 * The chosen city's cinemas: the home screen's cinema tab (nearest first, leading to a cinema's
 * schedule), the screens that host the same list to pick a cinema, and a cinema on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemasFragmentTest {

    @Before
    public void setUp() {
        // The server must be up before any screen starts, because each screen asks it for its
        // cinema list as soon as it is created.
        TicketServer.start();
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
    }

    @After
    public void tearDown() {
        // Clearing is harmless when the property was never set, as in the cases other than the tab
        // case.
        System.clearProperty("standin.location");
    }

    /**
     * True once the text is among the screen's visible texts within the given limit, false if it
     * never appears, so callers wrap it in assertTrue.
     */
    private static boolean shows(final Activity screen, final String text) {
        return Host.idleUntil(() -> Host.visibleTexts(screen).contains(text), 10000);
    }

    @Test
    public void theCinemaTabListsTheCitysCinemasNearestFirstAndOpensASchedule() {
        // the user is at Zhongguancun, near the Haidian cinema; the program locates at its start
        System.setProperty("standin.location", "中关村");
        // Locating starts before HomeActivity is created, and the wait below holds the test until
        // a position exists, so the order asserted further down rests on that position.
        MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(Host.idleUntil(() -> MapLocationManager.isGPSLocated(), 10000));

        // The tab is found by its label text, not by an id.
        Host.viewWithText(home, "影院").performClick();
        // The last of the expected names is awaited before the snapshot below is taken, so the
        // whole list has arrived.
        assertTrue(shows(home, "星光影城（朝阳店）"));
        List<String> texts = Host.visibleTexts(home);
        // Positions are compared in the order the visible texts are collected, and the full list
        // is the failure message.
        assertTrue(texts.toString(), texts.indexOf("星光影城（海淀店）") < texts.indexOf("星光影城（朝阳店）"));
        // This name must not be in the list for the selected city.
        assertFalse(texts.contains("江畔国际影城"));

        Host.rowWithText(home, "星光影城（朝阳店）").performClick();
        // Tapping a row starts the schedule screen; the Cinema travels as a Serializable extra
        // under EXTRA_CINEMA.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewScheduleActivity.class.getName(), next.getComponent().getClassName());
        // 1001 is the id the server gives the Chaoyang branch, the same id the map case below
        // builds by hand.
        assertEquals("1001", ((Cinema) next.getSerializableExtra(NewScheduleActivity.EXTRA_CINEMA)).cinemaId);
    }

    @Test
    public void choosingACinemaHandsItBackAndAFilmsCinemasOpenTheirSchedule() {
        Activity choose = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChooseCinemaActivity.class));
        assertTrue(shows(choose, "星光影城（海淀店）"));
        Host.rowWithText(choose, "星光影城（海淀店）").performClick();
        // Choosing finishes the screen instead of starting another, and hands the cinema back with
        // RESULT_OK.
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The Haidian branch is id 1002, returned under EXTRA_CHOOSE_CINEMA.
        assertEquals("1002", ((Cinema) shadowOf(choose).getResultIntent()
                .getSerializableExtra(ChooseCinemaActivity.EXTRA_CHOOSE_CINEMA)).cinemaId);

        // Started without extras, this screen loads the same city's list.
        Activity cinemas = Host.start(new Intent(RuntimeEnvironment.getApplication(), MovieCinemasActivity.class));
        assertTrue(shows(cinemas, "星光影城（朝阳店）"));
        Host.rowWithText(cinemas, "星光影城（朝阳店）").performClick();
        assertEquals(NewScheduleActivity.class.getName(),
                shadowOf(cinemas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMapLeadsToAMapAppAndNeedsTheCinemasPosition() {
        // The Cinema is built locally, so the map screen gets its coordinates only from the extra,
        // with no server call behind it.
        Cinema cinema = new Cinema();
        cinema.cinemaId = "1001";
        cinema.name = "星光影城（朝阳店）";
        cinema.lat = "39.909946";
        cinema.lon = "116.461841";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaMapActivity.class);
        // The map screen reads the cinema from the "extra_data" key.
        intent.putExtra("extra_data", cinema);
        Activity map = Host.start(intent);
        map.findViewById(R.id.tv_map_go_here).performClick();
        Intent app = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // The URI is "geo:" + lat + "," + lon; here that is geo:39.909946,116.461841.
        assertEquals("geo:39.909946,116.461841", app.getDataString());

        // a cinema without its position
        cinema.lat = "";
        // putExtra replaces the previous Cinema under the same key, and a fresh activity is
        // started from the reused intent.
        intent.putExtra("extra_data", cinema);
        map = Host.start(intent);
        map.findViewById(R.id.tv_map_go_here).performClick();
        assertEquals("亲，暂时还没有影院的经纬度", Host.latestToast());
        // With lat empty only the toast appears; no map app is asked for.
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }
}
