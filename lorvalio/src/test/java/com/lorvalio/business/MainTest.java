/*
 * Runs the main screen under Robolectric against the local LorvalioServer. Each test picks a
 * Beijing cinema through chooseCinema, starts the intent it returns as MainActivity, and polls
 * with Buyer.until until the awaited texts appear before it asserts or taps. The film-list,
 * goods-tab and plus helpers reach into the tabs' fragments to read film names or tap goods rows.
 * freshProcess clears the static main-screen flag and the login singleton, and leave closes every
 * screen, so login and screen state from one test do not reach the next. Taps that follow a load
 * first wait past the fast-click guard with Host.idle.
 */
package com.lorvalio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.lorvalio.AnimationClock;
import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.home.fragment.HitFilmFragment;
import com.lorvalio.business.home.acitivity.CardBagActivity;
import com.lorvalio.business.home.acitivity.CardBagDetailActivity;
import com.lorvalio.business.home.acitivity.CardBagOrderActivity;
import com.lorvalio.business.home.acitivity.RuleDetailActivity;
import com.lorvalio.business.home.acitivity.SellOrderActivity;
import com.lorvalio.business.home.fragment.UpComingFilmFragment;
import com.lorvalio.business.my.Steps;
import com.lorvalio.business.my.activity.NormalLoginActivity;
import com.lorvalio.business.sell.SellFragment;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.After;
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
        // Releasing the login singleton undoes Steps.logInFromMine from an earlier test, which is
        // why the mine tab shows its guest text in
        // theFourTabsFillFromTheStandInAndTheCinemaCanBeChanged.
        LoginManager.releaseInstance();
    }

    @After
    public void leave() {
        // no screen of one test still listens (EventBus) during the next
        Host.closeAll();
    }

    /** Chooses a Beijing cinema the way a user does and returns the intent that opens the main screen. */
    public static Intent chooseCinema(String name) {
        // The permissions are granted on the application's shadow before cinema choice opens, so
        // the program's checks for them find them granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity select = CinemaSelectTest.openFromLaunch();
        Host.idle(600); // past the fast-click guard
        // Each tap is followed by a short idle, so the next list is searched only after the
        // previous tap has been handled.
        select.findViewById(R.id.rlBack).performClick();
        Host.idle(100);
        // The city is found in lv_city by the name its row shows; the cinema is then found the
        // same way in lv_cinema.
        CinemaSelectTest.clickRow((ListView) select.findViewById(R.id.lv_city), R.id.tvLocatedCity, "北京", R.id.tvLocatedCity);
        Host.idle(100);
        CinemaSelectTest.clickRow((ListView) select.findViewById(R.id.lv_cinema), R.id.tv_ciname_name, name, 0);
        // Picking a cinema only records the start of the main screen; getNextStartedActivity takes
        // that intent off the shadow's queue, so the caller must start it with Host.start.
        return Shadows.shadowOf(select).getNextStartedActivity();
    }

    /** The names of the films in the list a film page holds. The film pages are the film tab's own. */
    private static List<String> filmsListed(MainActivity screen, Class<?> page) {
        // Returns an empty list while the page is not yet created, so callers poll it inside
        // Buyer.until rather than asserting at once.
        List<String> names = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            // Only tabs that are currently added are searched for child pages; a tab that is not
            // added contributes none.
            if (tab.isAdded()) {
                fragments.addAll(tab.getChildFragmentManager().getFragments());
            }
        }
        for (Fragment fragment : fragments) {
            if (page.isInstance(fragment)) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.mListView);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    // Adapter items of any other type are skipped, so only film rows become names.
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
        // Buyer.until polls for up to 10000 ms; the assertion after it repeats the check with the
        // visible texts as its message, so a timeout reports what the screen did show.
        Buyer.until(() -> Host.visibleTexts(screen).containsAll(Arrays.asList("首页", "电影", "商城", "我的", "示例影城(朝阳店)",
                "星河远航", "《星河远航》幕后制作揭秘")), 10000);
        List<String> texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "电影", "商城", "我的", "示例影城(朝阳店)",
                "星河远航", "《星河远航》幕后制作揭秘")));

        // the film tab's two lists hold the stand-in's showing and coming films
        screen.vp_main.setCurrentItem(1);
        Buyer.until(() -> Host.visibleTexts(screen).containsAll(Arrays.asList("正在热映", "即将上映"))
                && filmsListed(screen, HitFilmFragment.class).containsAll(Arrays.asList("星河远航", "小城故事")), 10000);
        assertTrue(texts.toString(), Host.visibleTexts(screen).containsAll(Arrays.asList("正在热映", "即将上映")));
        List<String> showing = filmsListed(screen, HitFilmFragment.class);
        assertTrue(showing.toString(), showing.containsAll(Arrays.asList("星河远航", "小城故事")));
        // Moves the film tab's inner pager to the page whose list UpComingFilmFragment fills,
        // which the next wait reads.
        screen.turnToFilm(1);
        Buyer.until(() -> filmsListed(screen, UpComingFilmFragment.class).contains("森林里的朋友"), 10000);
        List<String> coming = filmsListed(screen, UpComingFilmFragment.class);
        assertTrue(coming.toString(), coming.contains("森林里的朋友"));

        screen.vp_main.setCurrentItem(2);
        Buyer.until(() -> Host.visibleTexts(screen).contains("爆米花(大)"), 10000);
        texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("爆米花(大)"));

        // The mine tab is expected to show its login prompt, because freshProcess left nobody
        // logged in.
        screen.vp_main.setCurrentItem(3);
        Buyer.until(() -> Host.visibleTexts(screen).contains("登录 / 注册"), 10000);
        assertTrue(Host.visibleTexts(screen).contains("登录 / 注册"));

        // the cinema's change: the title opens cinema choice, whose choice comes back to this screen
        screen.vp_main.setCurrentItem(1);
        // The title is tapped while the film tab is current.
        screen.findViewById(R.id.tvCinemaTitle).performClick();
        Intent change = Shadows.shadowOf(screen).getNextStartedActivity();
        // The fromType value tells cinema choice it was opened from the main screen, so its choice
        // returns here instead of opening a new main screen.
        assertEquals("MainActivity", change.getBundleExtra("bundle").getString("fromType"));
        Host.cover(screen);
        Activity select = Host.start(change);
        Buyer.until(() -> Host.visibleTexts(select).contains("示例影城(海淀店)"), 10000);
        CinemaSelectTest.clickRow((ListView) select.findViewById(R.id.lv_cinema), R.id.tv_ciname_name, "示例影城(海淀店)", 0);
        // Choosing finishes the choice screen; the new cinema reaches the existing main screen,
        // which is checked through the saved preference and the title it shows.
        assertTrue(select.isFinishing());
        Buyer.until(() -> "示例影城(海淀店)".equals(SharedPreferenceManager.getChooseCinema())
                && Host.visibleTexts(screen).contains("示例影城(海淀店)"), 10000);
        assertEquals("示例影城(海淀店)", SharedPreferenceManager.getChooseCinema());
        assertTrue(Host.visibleTexts(screen).contains("示例影城(海淀店)"));

        // a first back press only warns
        screen.onBackPressed();
        assertEquals("再按退出程序", ShadowToast.getTextOfLatestToast());
        // Only one press is made, so the screen must still be running after the warning.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTabOpensTheScreenItNamesWhenItGivesNoParameters() {
        MainActivity screen = (MainActivity) Host.start(chooseCinema("示例影城(朝阳店)"));
        Buyer.until(() -> Host.visibleTexts(screen).contains("星河远航"), 10000);
        // The bundle given to toActivity is null, the case this test covers; Buyer.started is
        // non-null only if a MySettingActivity start was recorded.
        Buyer.drain();
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.lorvalio.business.my.fragment.MyFragment) {
                ((com.lorvalio.base.BaseFragment) tab).toActivity(com.lorvalio.business.my.activity.MySettingActivity.class, null);
            }
        }
        assertNotNull(Buyer.started(com.lorvalio.business.my.activity.MySettingActivity.class));
    }

    @Test
    public void theMineTabShowsItsMallRowOnceWhenItsViewIsRebuilt() {
        MainActivity screen = (MainActivity) Host.start(chooseCinema("示例影城(朝阳店)"));
        Buyer.until(() -> Host.visibleTexts(screen).contains("星河远航"), 10000);
        screen.vp_main.setCurrentItem(3);
        Buyer.until(() -> Host.visibleTexts(screen).contains("会员专享 优惠商品随心兑!"), 10000);
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.lorvalio.business.my.fragment.MyFragment) {
                // Detaching and attaching with commitNow destroys and rebuilds MyFragment's view
                // at once, so its loads run again against a fresh view.
                screen.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
                screen.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            }
        }
        // the rebuilt page asks twice (its first load and its resume); a second row would come with the second answer
        Buyer.until(() -> java.util.Collections.frequency(Host.visibleTexts(screen), "会员专享 优惠商品随心兑!") == 2, 5000);
        // When the row is added once, the wait for two copies runs out after 5000 ms and the count
        // read here is 1.
        assertEquals(1, java.util.Collections.frequency(Host.visibleTexts(screen), "会员专享 优惠商品随心兑!"));
    }

    /** The goods tab's page. */
    private static View goodsTab(MainActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // The first SellFragment that has a view is taken; if none has one the test stops with
            // the exception below.
            if (fragment instanceof SellFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new IllegalStateException("the goods tab is not showing");
    }

    /** Taps the plus button of the goods row that shows this name. */
    private static void plus(View tab, String goods) {
        ListView list = (ListView) tab.findViewById(R.id.mListView);
        // Only rows laid out as the list's children are searched, which is why the class asks for
        // a tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Buyer.findText(row, goods) != null) {
                row.findViewById(R.id.ivPlus).performClick();
                Host.idle(100);
                return;
            }
        }
        throw new IllegalStateException("no goods row " + goods + " among " + Host.visibleTexts(tab));
    }

    @Test
    public void theGoodsTabCountsTheChosenGoodsIntoTheOrderUpToSix() {
        MainActivity screen = (MainActivity) Host.start(chooseCinema("示例影城(朝阳店)"));
        Buyer.until(() -> Host.visibleTexts(screen).contains("星河远航"), 10000);
        Steps.logInFromMine(screen);
        screen.turnToSellFragment();
        Buyer.until(() -> Host.visibleTexts(goodsTab(screen)).containsAll(Arrays.asList("爆米花(大)", "可乐(中)")), 10000);
        View tab = goodsTab(screen);
        // the card bags of the member's price types (0, 4, 6) show for a member
        assertTrue(Buyer.until(() -> Buyer.findText(tab, "会员观影卡包") != null && Buyer.findText(tab, "零食卡包") != null, 10000));
        // the member pays the card prices: 爆米花(大) 25 元, 可乐(中) 10 元
        plus(tab, "爆米花(大)");
        plus(tab, "爆米花(大)");
        plus(tab, "可乐(中)");
        // Two popcorns at 25 and one cola at 10 give 2 × 25 + 10 = 60, and three pieces in the red
        // dot.
        assertEquals("60", ((TextView) tab.findViewById(R.id.tvTotalPay)).getText().toString());
        assertEquals("3", ((TextView) tab.findViewById(R.id.tvRedDot)).getText().toString());

        // one order holds six pieces at most
        for (int i = 0; i < 3; i++) {
            plus(tab, "可乐(中)");
        }
        assertEquals("6", ((TextView) tab.findViewById(R.id.tvRedDot)).getText().toString());
        // The seventh piece is refused with the toast, and neither the count nor the total
        // changes.
        plus(tab, "可乐(中)");
        assertEquals("一个订单最多可购买6份卖品", ShadowToast.getTextOfLatestToast());
        assertEquals("6", ((TextView) tab.findViewById(R.id.tvRedDot)).getText().toString());
        // Two popcorns and four colas: 2 × 25 + 4 × 10 = 90.
        assertEquals("90", ((TextView) tab.findViewById(R.id.tvTotalPay)).getText().toString());

        Buyer.drain();
        Host.idle(1100);
        tab.findViewById(R.id.tvPay).performClick();
        // startedWithin waits up to 2000 ms for a SellOrderActivity start and returns its intent,
        // or null when none came.
        Intent order = Buyer.startedWithin(SellOrderActivity.class, 2000);
        assertNotNull(order);
        @SuppressWarnings("unchecked")
        List<DaDiSellModel> chosen = (List<DaDiSellModel>) order.getBundleExtra("bundle").getSerializable("sellData");
        List<String> lines = new ArrayList<String>();
        for (DaDiSellModel model : chosen) {
            lines.add(model.getName() + "x" + model.getSellNum());
        }
        // Each chosen goods appears once in the order with its count, popcorn before cola.
        assertEquals(Arrays.asList("爆米花(大)x2", "可乐(中)x4"), lines);
        assertFalse(order.getBundleExtra("bundle").getBoolean("delivery"));
    }

    @Test
    public void theGoodsTabLeadsAGuestToTheCardBagsTheirDetailAndOrder() {
        MainActivity screen = (MainActivity) Host.start(chooseCinema("示例影城(朝阳店)"));
        Buyer.until(() -> Host.visibleTexts(screen).contains("星河远航"), 10000);
        screen.turnToSellFragment();
        // The guest path needs no login; the test waits until a tvLookMore control is shown on the
        // goods tab.
        Buyer.until(() -> Buyer.firstShown(goodsTab(screen), R.id.tvLookMore) != null, 10000);
        View tab = goodsTab(screen);
        Buyer.drain();
        Host.idle(600); // past the fast-click guard
        Buyer.firstShown(tab, R.id.tvLookMore).performClick();
        Intent all = Buyer.startedWithin(CardBagActivity.class, 2000);
        assertNotNull(all);
        Activity bags = Host.start(all);
        Buyer.until(() -> Host.visibleTexts(bags).containsAll(Arrays.asList("观影全年卡包", "零食卡包", "含4张卖品券")), 10000);
        List<String> shown = Host.visibleTexts(bags);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("观影全年卡包", "零食卡包", "含4张卖品券")));

        // a card bag's row opens its detail
        Buyer.tap(bags.getWindow().getDecorView(), "零食卡包");
        Intent detail = Buyer.startedWithin(CardBagDetailActivity.class, 2000);
        assertNotNull(detail);
        // The tapped row 零食卡包 carries CH02 to its detail screen.
        assertEquals("CH02", detail.getBundleExtra("bundle").getString("cardholderCode"));
        Activity detailScreen = Host.start(detail);
        Buyer.until(() -> Host.visibleTexts(detailScreen).contains("零食卡包"), 10000);
        assertTrue(Host.visibleTexts(detailScreen).toString(), Host.visibleTexts(detailScreen).contains("零食卡包"));

        // its buy button the order, where a guest is sent to log in first
        Host.idle(1100);
        Buyer.drain();
        // The buy button is looked for in the card bag list's window, not the detail screen, so
        // the order is for the bag whose buy button is shown first there, CH01 at ¥199.
        Buyer.firstShown(bags.getWindow().getDecorView(), R.id.tvBuy).performClick();
        Intent order = Buyer.startedWithin(CardBagOrderActivity.class, 2000);
        assertNotNull(order);
        assertEquals("CH01", order.getBundleExtra("bundle").getString("cardholderCode"));
        Activity orderScreen = Host.start(order);
        Buyer.until(() -> Host.visibleTexts(orderScreen).contains("¥199"), 10000);
        assertTrue(Host.visibleTexts(orderScreen).toString(), Host.visibleTexts(orderScreen).contains("¥199"));
        Buyer.drain();
        Host.idle(1100);
        orderScreen.findViewById(R.id.tvBuy).performClick();
        assertNotNull(Buyer.startedWithin(NormalLoginActivity.class, 2000));
        // A guest's buy opens login, and no payment screen start is recorded.
        assertTrue(Buyer.started(com.lorvalio.business.home.acitivity.OrderPayActivity.class) == null);
    }

    @Test
    public void anActivityOfTheFeedIsClaimedWithItsPictureCode() {
        MainActivity screen = (MainActivity) Host.start(chooseCinema("示例影城(朝阳店)"));
        Buyer.until(() -> Host.visibleTexts(screen).contains("星河远航"), 10000);
        Steps.logInFromMine(screen);
        screen.turnToHome();
        // The fixed wait lets the home tab load its feed before its tabs are selected.
        Host.idle(2000);
        // the home feed's 权益 page lists the partner offers; one opens its detail
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.lorvalio.business.home.fragment.HomeFragment) {
                ((android.support.design.widget.TabLayout) fragment.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
            }
        }
        final View feed = screen.getWindow().getDecorView();
        assertTrue(Buyer.until(() -> Buyer.findText(feed, "咖啡买一送一") != null, 10000));
        Buyer.drain();
        Host.idle(1100);
        Buyer.tap(feed, "咖啡买一送一");
        Intent offer = Buyer.startedWithin(com.lorvalio.business.home.acitivity.TransBizDetailActivity.class, 2000);
        // The offer's detail receives its code under goodsCode.
        assertEquals("EQ801", offer.getBundleExtra("bundle").getString("goodsCode"));
        // the home feed's activity page lists the stand-in's activity
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.lorvalio.business.home.fragment.HomeFragment) {
                ((android.support.design.widget.TabLayout) fragment.getView().findViewById(R.id.tabLayout)).getTabAt(3).select();
            }
        }
        final View home = screen.getWindow().getDecorView();
        assertTrue(Buyer.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Buyer.findText(home, "新人领券") != null;
            }
        }, 10000));
        Buyer.drain();
        Host.idle(1100);
        Buyer.tap(home, "新人领券");
        Intent open = Buyer.startedWithin(RuleDetailActivity.class, 2000);
        assertNotNull(open);
        // The activity's detail receives its code under activityCode.
        assertEquals("ACT100", open.getBundleExtra("bundle").getString("activityCode"));
        final Activity rule = Host.start(open);
        TextView accept = (TextView) rule.findViewById(R.id.tvRuleDeitalAccept);
        Buyer.until(() -> "立即领取".equals(accept.getText().toString()), 10000);
        assertEquals("立即领取", accept.getText().toString());

        Host.idle(1100);
        accept.performClick();
        // The wait ends only when the dialog is showing and its ImageView holds a decoded bitmap,
        // so the picture code has been loaded.
        Buyer.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && ((android.widget.ImageView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().findViewById(R.id.ivPicVertify)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // the stand-in's picture of the code is shown
        android.widget.ImageView picture = (android.widget.ImageView) ask.getWindow().findViewById(R.id.ivPicVertify);
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        android.widget.EditText code = (android.widget.EditText) ask.getWindow().findViewById(R.id.etPicVertify);
        View confirm = ask.getWindow().findViewById(R.id.tvConfirmAccept);

        // a wrong code: refused, the same dialog stays for another try
        code.setText("0000");
        // A code the local server does not accept: the dialog stays open and the button keeps its
        // unclaimed text.
        confirm.performClick();
        Buyer.until(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        assertEquals("立即领取", accept.getText().toString());

        // The code the local server accepts: the claim succeeds, the dialog closes and the button
        // turns to 已领取.
        code.setText("7k3p");
        confirm.performClick();
        Buyer.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()) && !ask.isShowing() && "已领取".equals(accept.getText().toString()), 10000);
        assertEquals("成功", ShadowToast.getTextOfLatestToast()); // the stand-in's message
        assertFalse(ask.isShowing());
        assertEquals("已领取", accept.getText().toString());
    }
}
