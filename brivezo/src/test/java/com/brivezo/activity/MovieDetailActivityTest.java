/*
 * Drives the film detail screen in Robolectric against TicketServer and checks what it shows and
 * where its buttons lead. Before each test the server is started and a city is saved. openDetail
 * opens the screen from a Movie that carries only an id and names, so the genre, scores and
 * cinemas asserted later come from the server's answers. Buying leads either to the city's cinema
 * list or, in a city with one cinema, straight to that cinema's schedule. The trailer is checked
 * from the Wi-Fi notice through to playback resuming in UniversalVideoViewActivity, and rating is
 * checked from the login demand through to a second rating being refused.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.core.Preferences;
import com.brivezo.model.Area;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.view.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.brivezo.TicketServer;

/**
 * A film's detail screen: details and ratings from the stand-in, the trailer, rating the film, and
 * buying, which leads to the city's cinemas and on to a cinema's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

    @Before
    public void setUp() {
        // Each test starts TicketServer before any screen opens, because openDetail and the buy
        // flow both wait on its answers.
        TicketServer.start();
        // Beijing, saved as 110100, is the default city; the one-cinema test saves another area
        // over it before opening the detail.
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
    }

    /**
     * Opens film F1001 the way a list would, with the Movie under extra_data; only filmId and the
     * two names are filled in here.
     */
    private static Activity openDetail() {
        Movie movie = new Movie();
        movie.filmId = "F1001";
        movie.name = "长河落日";
        movie.movieName = "长河落日";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
        intent.putExtra("extra_data", movie);
        final Activity detail = Host.start(intent);
        // Waits until the title is on screen, so callers can read texts or click at once; the test
        // fails if it never appears.
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(detail).contains("长河落日"), 10000));
        return detail;
    }

    @Test
    public void detailsShowAndBuyingLeadsToTheCinemasAndASchedule() {
        Activity detail = openDetail();
        // Passing texts.toString() as the failure message prints every visible text when an
        // expected one is missing.
        List<String> texts = Host.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("剧情/历史"));
        assertTrue(texts.toString(), texts.contains("中国大陆/128分钟"));
        assertTrue(texts.toString(), texts.contains("8.7"));
        assertTrue(texts.toString(), texts.contains("(200人评）"));
        assertTrue(texts.toString(), texts.contains("8.2"));

        detail.findViewById(R.id.movie_detail_bt_buy).performClick();
        // Host.nextStarted takes the Intent the buy click produced, and Host.start runs the real
        // CinemasActivity from it.
        final Activity cinemas = Host.start(Host.nextStarted(detail));
        assertEquals(CinemasActivity.class, cinemas.getClass());
        // The cinema list for the saved city fills only after a server answer, hence the wait.
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(cinemas).contains("星光影城（海淀店）"), 10000));

        // Picking a cinema gives NewScheduleActivity the film under the same extra_data key and
        // the chosen Cinema, here id 1002.
        Host.rowWithText(cinemas, "星光影城（海淀店）").performClick();
        Intent schedule = shadowOf(cinemas).getNextStartedActivity();
        assertEquals(NewScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("F1001", ((Movie) schedule.getSerializableExtra("extra_data")).filmId);
        assertEquals("1002", ((Cinema) schedule.getSerializableExtra(NewScheduleActivity.EXTRA_CINEMA)).cinemaId);
    }

    @Test
    public void inACityWithOneCinemaBuyingOpensItsScheduleAtOnce() {
        // City 310100 has a single cinema (2001), so buying skips CinemasActivity entirely.
        Preferences.saveSelectedArea(new Area().setCityId("310100").setCityName("上海"));
        final Activity detail = openDetail();
        detail.findViewById(R.id.movie_detail_bt_buy).performClick();
        // The schedule starts only after the cinema lookup answers, so the test waits for a
        // started Intent instead of reading it straight away.
        assertTrue(Host.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        Intent schedule = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("2001", ((Cinema) schedule.getSerializableExtra(NewScheduleActivity.EXTRA_CINEMA)).cinemaId);
    }

    @Test
    public void theTrailerPlaysAfterTheNoWifiNotice() {
        Activity detail = openDetail();
        View play = detail.findViewById(R.id.show_iv_video_play);
        assertEquals(View.VISIBLE, play.getVisibility());

        // no wifi here: the program asks first
        play.performClick();
        // getLatestDialog returns the no-Wi-Fi notice the click just showed; the player starts
        // only when it is confirmed.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.dialog_no_wifi_confirm).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UniversalVideoViewActivity.class.getName(), next.getComponent().getClassName());
        // The trailer address travels under vedio_url, the same key the next test uses to start
        // the player directly.
        assertEquals("http://tickets.example/video/film-F1001-trailer.mp4", next.getStringExtra("vedio_url"));
        // Starting the player and idling 500 only checks that it comes up without failing; nothing
        // about playback is asserted here.
        Host.start(next);
        Host.idle(500);
    }

    @Test
    public void theTrailerPlaysOnWhereItWasWhenTheUserComesBack() {
        String trailer = "http://tickets.example/video/film-F1001-trailer.mp4";
        // MediaInfo(120000, 0) gives the trailer a 120-second duration and no preparation delay;
        // without an entry ShadowMediaPlayer does not know this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(trailer)),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        // setup() takes the player through create, start and resume, with the address under
        // vedio_url.
        ActivityController<UniversalVideoViewActivity> player = Robolectric.buildActivity(UniversalVideoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniversalVideoViewActivity.class).putExtra("vedio_url", trailer)).setup();
        UniversalVideoView video = (UniversalVideoView) player.get().findViewById(R.id.videoView);
        // what the system does once the video's surface is there
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            // Robolectric's fake surface holder never creates a surface by itself, so every
            // registered callback is called by hand.
            callback.surfaceCreated(video.getHolder());
        }
        // Ten seconds of main-looper time let the player prepare, start and move its position
        // forward.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(video.isPlaying());
        int position = video.getCurrentPosition();

        // the user leaves the screen and comes back
        player.pause().stop().restart().start().resume();
        assertTrue(video.isPlaying());
        // The position must not go backwards, which shows playback continued from where it was
        // rather than from zero.
        assertTrue(video.getCurrentPosition() + " < " + position, video.getCurrentPosition() >= position);
    }

    @Test
    public void ratingAFilmIsSentOnceAndShown() {
        Activity detail = openDetail();
        // not logged in: rating asks for the login first
        detail.findViewById(R.id.movie_detail_rl_grade).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The login only counts for a newly opened detail, so the screen is opened again after
        // signing in.
        SignedIn.asTestUser();
        detail = openDetail();
        detail.findViewById(R.id.movie_detail_rl_grade).performClick();
        Activity rating = Host.start(Host.nextStarted(detail));
        assertEquals(MovieRatingActivity.class, rating.getClass());
        assertTrue(Host.visibleTexts(rating).contains("长河落日"));

        ViewGroup stars = (ViewGroup) rating.findViewById(R.id.grade_movie_rb_star);
        // Child 3 is the fourth star; after the commit the detail shows 8分, as asserted below.
        stars.getChildAt(3).performClick();
        rating.findViewById(R.id.grade_movie_bt_commit).performClick();
        final Activity back = rating;
        // The rating screen finishes only once the server accepts the score.
        assertTrue(Host.idleUntil(() -> back.isFinishing(), 10000));
        assertEquals(detail, Host.back(rating));
        // The detail that was returned to shows the score without being reopened.
        assertTrue(Host.visibleTexts(detail).contains("8分，还可以"));

        // the stand-in keeps it: the detail read again shows the user's score, and a second rating is refused
        Activity again = openDetail();
        final Activity shown = again;
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(shown).contains("8分，还可以"), 10000));
        Host.idle(1000); // the user looks before tapping (the program drops a toast that follows another at once)
        again.findViewById(R.id.movie_detail_rl_grade).performClick();
        // The second attempt is refused before any rating screen opens, with this toast.
        assertEquals("不能重复评分", Host.latestToast());
    }
}
