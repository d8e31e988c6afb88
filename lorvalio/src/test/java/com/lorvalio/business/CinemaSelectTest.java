package com.lorvalio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.adapter.CityListAdapter;
import com.lorvalio.model.entity.cinema_select.DaDiCityAndCinemaModel;
import com.lorvalio.utils.PinyinUtils;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.httputil.APIRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.lorvalio.LorvalioServer;

/** City and cinema choice, opened as LaunchActivity opens it after a passed check when none is chosen yet. */
@RunWith(RobolectricTestRunner.class)
public class CinemaSelectTest {

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    @Before
    public void userGrantsThePermissionsAsked() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The process starts as always with the launch screen, whose requests (a token among them) run
     * before the signing check; then the screen LaunchActivity opens after a passed check.
     */
    static void launched() {
        Host.launch();
        Buyer.until(() -> !TextUtils.isEmpty(SharedPreferenceManager.getToken()) && SharedPreferenceManager.getDadiCinmer().startsWith("[\""), 10000);
    }

    static Activity openFromLaunch() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getToken())) {
            launched();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fromType", "LaunchActivity");
        intent.putExtra("bundle", bundle);
        Activity screen = Host.start(intent);
        // the located city and the stand-in's cities
        Buyer.until(() -> !TextUtils.isEmpty(SharedPreferenceManager.getLocationCity())
                && ((ListView) screen.findViewById(R.id.lv_city)).getAdapter().getCount() > 2, 10000);
        return screen;
    }

    /** Clicks the shown view with the given id whose text (or whose row's text) is the given one. */
    static void clickRow(ListView list, int textId, String text, int clickId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = (TextView) row.findViewById(textId);
            if (label != null && label.isShown() && text.equals(label.getText().toString())) {
                if (clickId == 0) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    row.findViewById(clickId).performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + list);
    }

    @Test
    public void theLocatedCityLeadsToItsCinemasAndChoosingOneOpensTheMainScreenForIt() {
        Activity screen = openFromLaunch();
        // the location stand-in's place (Beijing) is reported
        assertEquals("北京", SharedPreferenceManager.getLocationCity());

        // the cities (the first fix may have opened the cinema list; "变更城市" leads back to them):
        // the stand-in's cities by their pinyin letters, with the located city on top
        screen.findViewById(R.id.rlBack).performClick();
        Host.idle(200);
        List<String> texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("选择城市", "定位城市", "北京", "上海", "B", "S")));

        ListView cities = (ListView) screen.findViewById(R.id.lv_city);
        clickRow(cities, R.id.tvLocatedCity, "北京", R.id.tvLocatedCity);
        Buyer.until(() -> Host.visibleTexts(screen).containsAll(Arrays.asList("示例影城(朝阳店)", "示例影城(海淀店)")), 10000);
        texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("示例影城(朝阳店)", "示例影城(海淀店)")));
        assertEquals("北京", SharedPreferenceManager.getChooseCity());

        clickRow((ListView) screen.findViewById(R.id.lv_cinema), R.id.tv_ciname_name, "示例影城(海淀店)", 0);
        assertEquals("示例影城(海淀店)", SharedPreferenceManager.getChooseCinema());
        assertEquals("11050622", SharedPreferenceManager.getChooseCimerId());
        assertEquals("示例影城(海淀店)", APIRequest.getInstance().getCinemaModel().getName());
        Intent main = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFirstFixOpensTheLocatedCitysCinemasOnTheWholeScreenAndTheCurrentCityRowReadsIt() {
        // a first-time user: nothing chosen, no cities cached, no fix yet (the preferences outlive a test here)
        SharedPreferenceManager.setChooseCity("");
        SharedPreferenceManager.setChooseCinema("");
        SharedPreferenceManager.setCityResponseJson("");
        SharedPreferenceManager.setFirstTimeLocation(false);
        final Activity screen = openFromLaunch();
        // the location stand-in's place lies in 北京市; the first fix ever opens that city's cinemas
        Buyer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.visibleTexts(screen).contains("示例影城(朝阳店)");
            }
        }, 10000);
        assertTrue(Host.visibleTexts(screen).toString(), Host.visibleTexts(screen).containsAll(Arrays.asList("选择影城", "示例影城(朝阳店)", "示例影城(海淀店)")));
        assertEquals("北京", SharedPreferenceManager.getChooseCity());
        // the cinema list takes the whole screen below the title, not half of it
        assertTrue(screen.findViewById(R.id.lv_cinema).getHeight() * 2 > screen.findViewById(android.R.id.content).getHeight());

        Host.idle(600); // past the fast-click guard
        screen.findViewById(R.id.rlBack).performClick();
        Host.idle(200);
        TextView current = (TextView) screen.findViewById(R.id.tv_curr_choose);
        assertEquals("北京", current.getText().toString());
        current.performClick();
        Host.idle(200);
        assertTrue(Host.visibleTexts(screen).contains("示例影城(海淀店)"));
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyViewAndClosingWithNothingChosenOnlyWarns() {
        // a first-time user: no cinema chosen yet
        SharedPreferenceManager.setChooseCity("");
        SharedPreferenceManager.setChooseCinema("");
        Activity screen = openFromLaunch();
        screen.findViewById(R.id.rlBack).performClick();
        TextView search = (TextView) screen.findViewById(R.id.et_search);
        search.performClick();
        search.setText("无此影城");
        Host.idle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        search.setText("海淀");
        Host.idle(100);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
        assertTrue(Host.visibleTexts(screen).contains("示例影城(海淀店)"));

        Host.idle(600); // the close button ignores a tap that follows another within half a second
        screen.findViewById(R.id.rl_right).performClick();
        assertEquals("再按退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void citiesAreIndexedByTheFirstLetterOfTheirPinyinAndTheLocatedNameLosesItsSuffix() {
        List<DaDiCityAndCinemaModel> cities = new ArrayList<>(Arrays.asList(
                new DaDiCityAndCinemaModel("北京", "beijing"), new DaDiCityAndCinemaModel("保定", "baoding"),
                new DaDiCityAndCinemaModel("成都", "chengdu"), new DaDiCityAndCinemaModel("上海", "Shanghai")));
        CityListAdapter adapter = new CityListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<DaDiCityAndCinemaModel>());
        adapter.notifyRefresh(cities);
        assertEquals(6, adapter.getCount());
        assertEquals(0, adapter.getLetterPosition("当前"));
        assertEquals(1, adapter.getLetterPosition("定位"));
        assertEquals(2, adapter.getLetterPosition("B"));
        assertEquals(4, adapter.getLetterPosition("C"));
        assertEquals(5, adapter.getLetterPosition("S"));
        assertEquals(-1, adapter.getLetterPosition("Z"));
        assertEquals("#", PinyinUtils.getFirstLetter("重庆"));
        assertEquals("#", PinyinUtils.getFirstLetter(""));

        assertEquals("北京", StringUtils.extractLocation("北京市", "东城区"));
        assertEquals("密云", StringUtils.extractLocation("北京市", "密云县"));
    }
}
