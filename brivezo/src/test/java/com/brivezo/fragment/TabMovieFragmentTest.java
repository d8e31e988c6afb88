/*
 * Checks the home screen's movie tab for the city saved as the area: showing and coming films,
 * city change, banners and the ad web pages. setUp starts the TicketServer, signs out, saves
 * Beijing and opens HomeActivity. It then waits for one showing film and one coming film, because
 * the two lists arrive from separate requests. Two tree walkers find views by id or the first
 * WebView, since banners and pages are nested in layouts the test does not name. Intents are read
 * from Robolectric's record of started activities, and page loads from the WebView shadow's last
 * loaded URL.
 */
package com.brivezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.activity.AdWebViewActivity;
import com.brivezo.activity.CaptureActivity;
import com.brivezo.activity.GgWebViewActivity;
import com.brivezo.activity.HomeActivity;
import com.brivezo.activity.LoginActivity;
import com.brivezo.app.FakeLoginActivity;
import com.brivezo.activity.ScheduleActivity;
import com.brivezo.activity.WebViewActivity;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.model.Area;
import com.brivezo.model.Banner;
import com.brivezo.model.Privilege;
import com.brivezo.model.movie.Movie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import server.brivezo.TicketServer;

/**
 * The movie tab of the home screen: the chosen city's showing and coming films, and its banners,
 * which open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMovieFragmentTest {

    /**
     * Created in setUp; by then both film lists have arrived.
     */
    private Activity home;

    @Before
    public void setUp() {
        TicketServer.start();
        // Each case starts signed out, so the member ad pages ask for the login first; the one
        // case that needs a user signs in itself.
        UserManager.logout();
        // Beijing, as SelectCityActivity stores a choice
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
        home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(shows("长河落日"));
        // the coming films are a request of their own
        assertTrue(shows("雪山救援"));
    }

    private boolean shows(final String text) {
        return Host.idleUntil(() -> Host.visibleTexts(home).contains(text), 10000);
    }

    /**
     * Depth-first, parent before children; the starting view is included if its id matches, and
     * every match is added to into in tree order.
     */
    private static void findAll(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    /**
     * Returns the first WebView in the same depth-first order, or null when the tree holds none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theScanButtonOpensTheScanScreen() {
        // The scan button starts CaptureActivity; only the intent is checked, the scanner is not
        // launched.
        home.findViewById(R.id.ibtn_scan).performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private List<String> bannerTitles() {
        List<View> banners = new ArrayList<View>();
        // Each banner view carries its Banner model as its tag; the titles keep tree order and any
        // repeats.
        findAll(home.getWindow().getDecorView(), R.id.iv_banner, banners);
        List<String> titles = new ArrayList<String>();
        for (View banner : banners) {
            titles.add(((Banner) banner.getTag()).title);
        }
        return titles;
    }

    @Test
    public void afterACityChangeTheBannersAndComingFilmsAreTheNewCitys() {
        // Beijing's banners are awaited first, so the check after the change proves the city
        // change caused it.
        assertTrue(Host.idleUntil(() -> bannerTitles().contains("会员购票享会员价"), 10000));
        home.findViewById(R.id.tv_selected_city).performClick();
        // The city picker is started from the intent the home screen recorded.
        Activity cities = Host.start(shadowOf(home).getNextStartedActivity());
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(cities).contains("上海"), 10000));
        Host.viewWithText(cities, "上海").performClick();
        // Host.back returns the activity beneath, which must be the same home screen, not a new
        // one.
        assertEquals(home, Host.back(cities));

        // Shanghai's one banner (over each list), and of the coming films only the one that comes to Shanghai
        assertTrue(Host.idleUntil(() -> new HashSet<String>(bannerTitles()).equals(Collections.singleton("江畔影城开业")), 10000));
        // 雪山救援 comes to both cities, while 深海之歌 must disappear after the change.
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(home).contains("雪山救援")
                && !Host.visibleTexts(home).contains("深海之歌"), 10000));
    }

    @Test
    public void showingFilmsLeadToTheirScheduleAndComingFilmsAreListed() {
        // setUp already waited, so both lists can be read at once without switching tabs.
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("星际归途"));
        assertTrue(texts.toString(), texts.contains("雪山救援"));
        assertTrue(texts.toString(), texts.contains("深海之歌"));

        // The buy button inside the row starts the schedule, not a tap on the row itself.
        Host.rowWithText(home, "长河落日").findViewById(R.id.btn_buy).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());
        // The film goes under the "extra_data" key; F1001 is the id of 长河落日.
        assertEquals("F1001", ((Movie) next.getSerializableExtra("extra_data")).filmId);
    }

    @Test
    public void aComingFilmIsNotOnPresale() {
        // The coming list is opened through its tab label before its row is tapped.
        Host.viewWithText(home, "即将上映").performClick();
        assertTrue(shows("雪山救援"));
        Host.rowWithText(home, "雪山救援").performClick();
        assertEquals("该影片暂未预售", Host.latestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theCitysBannersShowAndOpenTheirPages() {
        List<View> banners = new ArrayList<View>();
        // The list is cleared and rebuilt on each poll, because banner views are added as the
        // answer arrives.
        assertTrue(Host.idleUntil(() -> {
            banners.clear();
            findAll(home.getWindow().getDecorView(), R.id.iv_banner, banners);
            return banners.size() >= 2;
        }, 10000));
        View first = null;
        for (View banner : banners) {
            String title = ((Banner) banner.getTag()).title;
            // Beijing's banners only (Shanghai's is 江畔影城开业)
            assertTrue(title, title.equals("9.9元抢票") || title.equals("会员购票享会员价"));
            if (title.equals("9.9元抢票")) {
                first = banner;
            }
        }
        // Fails if the Beijing campaign banner was not among those found.
        assertNotNull(first);

        first.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // A banner opens WebViewActivity with its address carried in a Privilege extra.
        assertEquals("http://tickets.example/page/campaign-1.html",
                ((Privilege) next.getSerializableExtra(WebViewActivity.EXTRA)).getUrl());

        Activity page = Host.start(next);
        // The page shows the banner's title as text besides loading its address.
        assertTrue(Host.visibleTexts(page).contains("9.9元抢票"));
        WebView web = webViewIn(page.getWindow().getDecorView());
        // A load is awaited, because it can happen after the activity has started.
        assertTrue(Host.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 2000));
        assertEquals("http://tickets.example/page/campaign-1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anAdPageForMembersOpensOnceTheUserHasLoggedIn() {
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), GgWebViewActivity.class);
        ad.putExtra("AD_URL", "http://tickets.example/page/campaign-2.html");
        // With CHECK_LOGIN "Y" and no user signed in (see setUp), the page starts LoginActivity
        // before loading anything.
        ad.putExtra("CHECK_LOGIN", "Y");
        Activity page = Host.start(ad);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        SignedIn.asTestUser();
        // The login's RESULT_OK is delivered to the page after signing in, so the page then loads
        // with the user's data.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        WebView web = webViewIn(page.getWindow().getDecorView());
        assertTrue(Host.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 2000));
        // Worked address: base URL + "?channelId=APP_Android&mobile=" + the user's mobile, here
        // 13800138000.
        assertEquals("http://tickets.example/page/campaign-2.html?channelId=APP_Android&mobile=13800138000",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adPagesLoadTheirAddressAndThoseForMembersAskForTheLoginFirst() {
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), GgWebViewActivity.class);
        ad.putExtra("AD_URL", "http://tickets.example/page/campaign-2.html");
        // With "N" no login is asked for, and the address loads unchanged.
        ad.putExtra("CHECK_LOGIN", "N");
        Activity page = Host.start(ad);
        WebView web = webViewIn(page.getWindow().getDecorView());
        assertTrue(Host.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 2000));
        assertEquals("http://tickets.example/page/campaign-2.html", shadowOf(web).getLastLoadedUrl());

        // The same intent is reused, with the flag switched to "Y" and the user still signed out.
        ad.putExtra("CHECK_LOGIN", "Y");
        page = Host.start(ad);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Intent other = new Intent(RuntimeEnvironment.getApplication(), AdWebViewActivity.class);
        other.putExtra("AD_URL", "http://tickets.example/page/campaign-1.html");
        page = Host.start(other);
        // AdWebViewActivity starts FakeLoginActivity instead of LoginActivity, and the next lines
        // show that it loads its page without waiting for a login result.
        assertEquals(FakeLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        WebView adWeb = webViewIn(page.getWindow().getDecorView());
        assertTrue(Host.idleUntil(() -> shadowOf(adWeb).getLastLoadedUrl() != null, 2000));
        assertEquals("http://tickets.example/page/campaign-1.html", shadowOf(adWeb).getLastLoadedUrl());
    }
}
