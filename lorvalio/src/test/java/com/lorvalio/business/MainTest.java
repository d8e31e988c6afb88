package com.lorvalio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lorvalio.AnimationClock;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.home.fragment.HitFilmFragment;
import com.lorvalio.business.home.fragment.UpComingFilmFragment;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.lorvalio.LorvalioServer;

/**
 * The main screen with its four tabs, opened as cinema choice opens it for the chosen cinema.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so the tabs' lists are laid out below their headers; galleries' flings end as on a device
@Config(qualifiers = "w360dp-h2000dp", shadows = AnimationClock.class)
public class MainTest {

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    @Before
    public void freshProcess() {
        // each test begins as a new process does: no main screen running yet, nobody logged in
        MainActivity.isStartMain = false;
        LoginManager.releaseInstance();
    }

    /** Chooses a Beijing cinema the way a user does and returns the intent that opens the main screen. */
    public static Intent chooseCinema(String name) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity select = CinemaSelectTest.openFromLaunch();
        select.findViewById(R.id.rlBack).performClick();
        Host.idle(100);
        CinemaSelectTest.clickRow((ListView) select.findViewById(R.id.lv_city), R.id.tvLocatedCity, "北京", R.id.tvLocatedCity);
        Host.idle(100);
        CinemaSelectTest.clickRow((ListView) select.findViewById(R.id.lv_cinema), R.id.tv_ciname_name, name, 0);
        return Shadows.shadowOf(select).getNextStartedActivity();
    }

    /** The names of the films in the list a film page holds. */
    private static List<String> filmsListed(MainActivity screen, Class<?> page) {
        List<String> names = new ArrayList<String>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.mListView);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof DaDiHomeFilmModel) {
                        names.add(((DaDiHomeFilmModel) item).getName());
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void theFourTabsFillFromTheStandInAndTheCinemaCanBeChanged() {
        MainActivity screen = (MainActivity) Host.start(chooseCinema("示例影城(朝阳店)"));
        Host.idle(3000);
        List<String> texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "电影", "商城", "我的", "示例影城(朝阳店)",
                "星河远航", "《星河远航》幕后制作揭秘")));

        // the film tab's two lists hold the stand-in's showing and coming films
        screen.vp_main.setCurrentItem(1);
        Host.idle(1500);
        assertTrue(texts.toString(), Host.visibleTexts(screen).containsAll(Arrays.asList("正在热映", "即将上映")));
        List<String> showing = filmsListed(screen, HitFilmFragment.class);
        assertTrue(showing.toString(), showing.containsAll(Arrays.asList("星河远航", "小城故事")));
        screen.turnToFilm(1);
        Host.idle(1500);
        List<String> coming = filmsListed(screen, UpComingFilmFragment.class);
        assertTrue(coming.toString(), coming.contains("森林里的朋友"));

        screen.vp_main.setCurrentItem(2);
        Host.idle(1500);
        texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("爆米花(大)"));

        screen.vp_main.setCurrentItem(3);
        Host.idle(1500);
        assertTrue(Host.visibleTexts(screen).contains("登录 / 注册"));

        // the cinema's change: the title opens cinema choice, whose choice comes back to this screen
        screen.vp_main.setCurrentItem(1);
        screen.findViewById(R.id.tvCinemaTitle).performClick();
        Intent change = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("MainActivity", change.getBundleExtra("bundle").getString("fromType"));
        Host.cover(screen);
        Activity select = Host.start(change);
        Host.idle(1500);
        CinemaSelectTest.clickRow((ListView) select.findViewById(R.id.lv_cinema), R.id.tv_ciname_name, "示例影城(海淀店)", 0);
        assertTrue(select.isFinishing());
        Host.idle(1500);
        assertEquals("示例影城(海淀店)", SharedPreferenceManager.getChooseCinema());
        assertTrue(Host.visibleTexts(screen).contains("示例影城(海淀店)"));

        // a first back press only warns
        screen.onBackPressed();
        assertEquals("再按退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
