package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.fragment.PrivilegeFragment;
import com.brivezo.fragment.WebViewFragment;
import com.brivezo.js.JavaScriptCallback;
import com.brivezo.model.Area;
import com.brivezo.model.Privilege;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.brivezo.TicketServer;

/**
 * Web pages: a campaign from the privilege tab opens in WebViewActivity, whose page gets the
 * JavaScriptCallback bridge; the page's calls open the campaign schedule and the login.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        // As on a device, a gallery reports its selection once the chosen item's view is laid out
        // (Robolectric otherwise reports it at once with no view)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        TicketServer.start();
        Host.forgetLastClick();
        // Being signed out makes the first page load carry an empty userId, which the login test
        // checks; the stored city is what gives the loaded URL its cityId of 110100.
        UserManager.logout();
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
    }

    /** Opens the privilege tab and taps its first campaign; returns the web screen it opens. */
    private static Activity openFirstCampaign() {
        // The extra makes home show the privilege tab, and the short idle lets its fragment attach
        // before the fragment list is searched.
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SHOW_TAB, HomeActivity.Tab.privilege));
        Host.idle(500);
        ListView campaigns = null;
        // If no PrivilegeFragment is attached, campaigns stays null and the wait below fails with
        // a NullPointerException; if several are attached, the last one wins.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivilegeFragment) {
                campaigns = (ListView) f.getView().findViewById(R.id.lv);
            }
        }
        // The lambda can only capture an effectively final local, and campaigns is reassigned in
        // the loop, so a final copy is taken.
        ListView list = campaigns;
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        // The click starts the web screen from home, so its intent is read off home's shadow
        // rather than the list's.
        campaigns.getChildAt(0).performClick();
        return Host.start(shadowOf(home).getNextStartedActivity());
    }

    /** What the browser engine does when the page has loaded (Robolectric's WebView loads nothing). */
    private static void pageFinished(Activity screen) {
        WebView view = webViewOf(screen);
        // This passes the client the fragment registered the URL the view last loaded, standing in
        // for the engine's own callback once loading ends.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    private static WebView webViewOf(Activity screen) {
        // A missing fragment makes the cast yield null and the next line throw, so this is only
        // called after the web screen has been created.
        WebViewFragment fragment = (WebViewFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(screen.getString(R.string.fragment_tag_web_view));
        return fragment.getWebView();
    }

    @Test
    public void campaignPageLoadsAndItsGoScheduleOpensTheCampaignSchedule() {
        Activity web = openFirstCampaign();
        assertEquals(WebViewActivity.class, web.getClass());
        // The title comes from the tapped campaign's Privilege, and the URL's cityId comes from
        // the city stored in setUp.
        Host.idle(1000);
        assertEquals("9.9元抢票", ((TextView) web.findViewById(R.id.tv_web_view_title)).getText().toString());
        Uri loaded = Uri.parse(shadowOf(webViewOf(web)).getLastLoadedUrl());
        assertEquals("/page/campaign-1.html", loaded.getPath());
        assertEquals("110100", loaded.getQueryParameter("cityId"));

        // what the page's script calls: JavaScriptCallback.goSchedule(linkId, cinemaId)
        JavaScriptCallback bridge = (JavaScriptCallback) shadowOf(webViewOf(web)).getJavascriptInterface("JavaScriptCallback");
        // Calling the bridge directly stands in for the page's script; the schedule it opens is
        // marked as coming from JavaScript by the extra_from_js flag.
        bridge.goSchedule("L01", "1001");
        Intent toSchedule = shadowOf(web).getNextStartedActivity();
        assertTrue(toSchedule.getBooleanExtra("extra_from_js", false));
        Activity schedule = Host.start(toSchedule);
        assertEquals(JsScheduleActivity.class, schedule.getClass());
        TextView cinema = (TextView) schedule.findViewById(R.id.tv_schedule_cinema);
        // The cinema name is only filled once the schedule's server answer arrives, hence the wait
        // of up to 10 s.
        assertTrue(Host.idleUntil(() -> "星光影城（朝阳店）".equals(cinema.getText().toString()), 10000));
    }

    @Test
    public void pageLoginReloadsThePageWithTheUserAndAnOtherCinemaIsRefused() {
        Activity web = openFirstCampaign();
        Host.idle(1000);
        pageFinished(web);
        JavaScriptCallback bridge = (JavaScriptCallback) shadowOf(webViewOf(web)).getJavascriptInterface("JavaScriptCallback");
        assertEquals("", Uri.parse(shadowOf(webViewOf(web)).getLastLoadedUrl()).getQueryParameter("userId"));

        // login starts the login screen for a result under LOGIN_REQUEST, so the page can reload
        // once the user has signed in.
        bridge.login("");
        ShadowActivity.IntentForResult toLogin = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.LOGIN_REQUEST, toLogin.requestCode);
        Activity login = Host.start(toLogin.intent);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.idleUntil(() -> login.isFinishing(), 10000));
        // Robolectric does not deliver results between activities by itself, so login's result
        // code is handed back to the web screen here. The web screen then reloads the page with
        // userId 10001 and the token UserManager now holds.
        shadowOf(web).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        Host.idle(1000);
        Uri reloaded = Uri.parse(shadowOf(webViewOf(web)).getLastLoadedUrl());
        assertEquals("10001", reloaded.getQueryParameter("userId"));
        assertEquals(UserManager.getUserToken(), reloaded.getQueryParameter("token"));

        // the campaign runs in one cinema only: the schedule screen shows the server's refusal
        bridge.goSchedule("L02", "2001");
        // For L02 at cinema 2001 the server answers with no schedule, which the schedule screen
        // reports with the toast 暂无数据.
        Host.start(shadowOf(web).getNextStartedActivity());
        assertTrue(Host.idleUntil(() -> "暂无数据".equals(Host.latestToast()), 10000));
    }

    private static Intent campaign(String title, String url) {
        Privilege privilege = new Privilege();
        privilege.setTitle(title);
        privilege.setUrl(url);
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.EXTRA, privilege);
    }

    @Test
    public void anotherCampaignOpenedOnTheOpenPageStaysShown() {
        // setup runs create, start and resume. The second intent then arrives between pause and
        // resume, the same order Android uses for a singleTop activity already on top, so the
        // title and URL must follow the second Privilege.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class,
                campaign("9.9元抢票", "http://tickets.example/page/campaign-1.html")).setup();
        // the page is open (singleTop): a second campaign comes to it as a new intent, between pause and resume
        web.pause().newIntent(campaign("会员购票享会员价", "http://tickets.example/page/campaign-2.html")).resume();
        Host.idle(500);
        assertEquals("会员购票享会员价", ((TextView) web.get().findViewById(R.id.tv_web_view_title)).getText().toString());
        assertEquals("/page/campaign-2.html", Uri.parse(shadowOf(webViewOf(web.get())).getLastLoadedUrl()).getPath());
    }
}
