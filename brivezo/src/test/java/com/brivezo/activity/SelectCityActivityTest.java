package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.DeviceTabs;
import com.brivezo.Host;
import com.brivezo.app.MovieApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.brivezo.TicketServer;

/**
 * Choosing the city: the list the home screen opens while no city is chosen, grouped by letter with
 * the located city first; the choice is stored and home then shows that city's cinemas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceTabs.Host.class, DeviceTabs.Spec.class})
public class SelectCityActivityTest {

    @Before
    public void setUp() {
        TicketServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.location");
    }

    private static boolean shows(final Activity screen, final String text) {
        return Host.idleUntil(() -> Host.visibleTexts(screen).contains(text), 10000);
    }

    @Test
    public void choosingShanghaiStoresItAndHomeShowsShanghaisCinemas() {
        final Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity cities = Host.start(Host.nextStarted(home));
        assertEquals(SelectCityActivity.class, cities.getClass());
        assertTrue(shows(cities, "上海"));

        MovieApp.sRefreshCinemaInCity = false;
        Host.viewWithText(cities, "上海").performClick();
        assertEquals("310100", MovieApp.getSelectedCityId());
        assertEquals("上海", MovieApp.getSelectedCityName());
        assertTrue(MovieApp.sRefreshCinemaInCity);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

        assertEquals(home, Host.back(cities));
        assertTrue(shows(home, "上海"));
        Host.viewWithText(home, "影院").performClick();
        assertTrue(shows(home, "江畔国际影城"));
        assertFalse(Host.visibleTexts(home).contains("星光影城（朝阳店）"));

        // the goods tab sells at Shanghai's cinema
        View tab = Host.viewWithText(home, "卖品");
        while (!(tab.getParent() instanceof TabWidget)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        boolean shown = Host.idleUntil(() -> home.findViewById(R.id.tv_product_cinema) != null
                && "江畔国际影城".equals(((TextView) home.findViewById(R.id.tv_product_cinema)).getText().toString()), 10000);
        assertTrue(Host.visibleTexts(home).toString(), shown);
    }

    @Test
    public void aLocatedCityWithoutCinemasCannotBeChosen() {
        Activity cities = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        assertTrue(shows(cities, "上海"));

        // the user is in Chengdu, which has no cinemas: relocating puts it first, without an id
        System.setProperty("standin.location", "春熙路");
        cities.findViewById(R.id.tv_select_city_relocate).performClick();
        assertTrue(shows(cities, "成都市"));
        Host.viewWithText(cities, "成都市").performClick();

        assertEquals("亲，当前暂不支持您选择的城市", Host.latestToast());
        assertFalse(MovieApp.isSelectedCity());
        assertFalse(cities.isFinishing());
    }

    @Test
    public void groupsIndexBarAndBackingOutWithoutAChoice() {
        Activity cities = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        assertTrue(shows(cities, "上海"));

        // the located group (its one city) first, then the letters in order; the index bar names the
        // located group "#"
        List<String> texts = Host.visibleTexts(cities);
        int located = texts.indexOf("定位城市");
        assertEquals(Arrays.asList("B", "北京", "S", "上海", "#", "B", "S"), texts.subList(located + 2, texts.size()));

        // touching the bar's third entry (25dp each) shows its letter while the finger is down
        View bar = cities.findViewById(R.id.ll_select_city_index);
        float y = 2.5f * 25 * cities.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        Host.idle(200);
        assertEquals("S", Host.visibleTexts(cities).get(Host.visibleTexts(cities).size() - 1));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, cities.findViewById(R.id.tv_select_city_index).getVisibility());

        // backing out with no city chosen yet chooses the first city as received
        Host.idle(600); // CommonUtils.isFastDoubleClick drops a message within 500 ms of the last
        cities.findViewById(R.id.iv_select_city_back).performClick();
        assertEquals("默认选择北京", Host.latestToast());
        assertEquals("110100", MovieApp.getSelectedCityId());
        assertTrue(cities.isFinishing());
    }
}
