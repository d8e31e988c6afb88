package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.beldaza.movie.R;
import com.brivezo.DeviceTabs;
import com.brivezo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import server.brivezo.TicketServer;

/**
 * The start, as `./start brivezo` runs it: the launcher screen, then what it leads to; prints the screen
 * showing and its texts and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceTabs.Host.class, DeviceTabs.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstLaunchShowsTheGuideAndTheNextShowsHomeWithTheFilms() throws Exception {
        TicketServer.start();
        Activity first = Host.follow(Host.launch(), 2500);
        report(first, "brivezo-first-launch.png");
        assertEquals(GuideActivity.class, first.getClass());

        // The guide's end: its last page shows the skip button, which leads home. No city is chosen
        // yet, so home opens the city list, whose first row is the located city (the location
        // stand-in's place is in Beijing); the user chooses it.
        ((ViewPager) first.findViewById(R.id.view_pager)).setCurrentItem(3);
        first.findViewById(R.id.btn_skip).performClick();
        Activity cities = Host.follow(first, 3000);
        assertEquals(SelectCityActivity.class, cities.getClass());
        Host.viewWithText(cities, "北京").performClick();
        assertEquals(HomeActivity.class, Host.back(cities).getClass());

        // The next launch goes through the loading screen straight home, with the chosen city's films.
        Activity second = Host.follow(Host.launch(), 4000);
        Host.idleUntil(() -> Host.visibleTexts(second).contains("长河落日"), 10000);
        List<String> texts = report(second, "brivezo-start.png");
        assertEquals("com.brivezo.activity.HomeActivity", second.getClass().getName());
        assertTrue(texts.toString(), texts.contains("北京"));
        assertTrue(texts.toString(), texts.contains("长河落日"));
    }

    private static List<String> report(Activity screen, String png) throws Exception {
        List<String> texts = Host.visibleTexts(screen);
        File file = Host.savePng(screen, new File("target", png));
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Picture: " + file.getAbsolutePath());
        return texts;
    }
}
