package com.lorvalio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.lorvalio.AnimationClock;
import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.view.HomeAdGalleryNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import server.lorvalio.LorvalioServer;

/**
 * The launch ad the main screen opens (ADActivity) and the home banners' jumps (ADJumpUtil).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = AnimationClock.class)
public class ADActivityTest {

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    @Test
    public void theLaunchAdOpensAndSkipsAndAHomeBannerJumpsToItsSessions() {
        Intent toMain = MainTest.chooseCinema("示例影城(朝阳店)");
        // the start's ad request (made before the signing check) left the launch ad for the main screen
        Host.start(new Intent(Intent.ACTION_MAIN).setClassName("com.beldaza.movie", LaunchActivity.class.getName()));
        Buyer.until(() -> SharedPreferenceManager.getADUrlJson().contains("开屏"), 10000);
        MainActivity screen = (MainActivity) Host.start(toMain);
        Intent ad = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        DaDiBannerModel banner = (DaDiBannerModel) ad.getBundleExtra("bundle").getSerializable("DaDiBannerModel");
        assertEquals("开屏", banner.getTitle());

        // the launch ad shows its count-down and its skip box closes it
        Activity adScreen = Host.start(ad);
        assertTrue(Host.visibleTexts(adScreen).contains("3 跳过"));
        Host.idle(600); // past the fast-click guard
        adScreen.findViewById(R.id.fl_qdy).performClick();
        assertTrue(adScreen.isFinishing());

        // a home banner (星河远航热映) jumps to the film's sessions
        HomeAdGalleryNew gallery = (HomeAdGalleryNew) screen.findViewById(R.id.homeBannerView);
        Buyer.until(() -> gallery.getSelectedView() != null, 10000);
        // the banners turn by themselves; a finger on them holds them, and the user goes back to the first of the two
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        int at = gallery.getSelectedItemPosition();
        gallery.setSelection(at - at % 2);
        Host.idle(500);
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        Intent sessions = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), sessions.getComponent().getClassName());
        assertEquals("9001", sessions.getBundleExtra("bundle").getString("filmId"));
    }

    @Test
    public void aGifAdThatDoesNotLoadClosesByItself() {
        // a GIF ad whose address is not a .gif: nothing loads
        DaDiBannerModel gif = new com.google.gson.Gson().fromJson(
                "{\"title\":\"开屏\",\"picType\":1,\"image\":\"https://media.example/banner/launch.png\"}", DaDiBannerModel.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("DaDiBannerModel", gif);
        Activity ad = Host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ADActivity.class).putExtra("bundle", bundle));
        assertTrue(Buyer.until(ad::isFinishing, 10000));
    }
}
