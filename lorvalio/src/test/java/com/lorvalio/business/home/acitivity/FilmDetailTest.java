/*
 * Runs the film detail screen under Robolectric against the local LorvalioServer. Each test first
 * calls launched() so the app holds a token, then opens FilmDetailActivity through openFilm. It
 * waits with Buyer.until for the server's content to appear, then clicks views or sends touch
 * events and checks the intents the activity starts, the texts on screen and the toasts. Started
 * intents are read from the film activity's shadow, and results are handed back to it by hand with
 * receiveResult. The LoginManager singleton is shared by all tests, so it is released before each
 * one.
 */
package com.lorvalio.business.home.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.my.activity.NormalLoginActivity;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.lorvalio.LorvalioServer;

/**
 * A film's detail, opened as the home and film lists open it (IntentUtil.gotoFilmDetail): its
 * stills, want, comments with their likes, and writing a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen, so the comments under the film's long header are laid out
public class FilmDetailTest {

    @Before
    public void freshProcess() {
        // each test begins as a new process does: nobody logged in
        LoginManager.releaseInstance();
    }

    @Before
    public void server() {
        // started inside the test's environment, so its TLS runs on the security provider the program's requests use
        LorvalioServer.start();
    }

    /**
     * Host.launch starts the app, then Buyer.until polls with a 10000 limit until
     * SharedPreferenceManager has a non-empty token and its cinema value starts with a JSON array
     * of strings ([" ). Tests call this first, so the screens they open next find both values
     * already stored.
     */
    private static void launched() {
        Host.launch();
        Buyer.until(() -> !TextUtils.isEmpty(SharedPreferenceManager.getToken()) && SharedPreferenceManager.getDadiCinmer().startsWith("[\""), 10000);
    }

    /**
     * Package-private and static, so other tests in this package can open a film the same way. The
     * fields go into an inner bundle stored under the extra "bundle", and presell is stored under
     * the key "filmType". Host.start returns the activity it created.
     */
    static Activity openFilm(String type, String name, String id, String presell) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("filmName", name);
        bundle.putString("filmId", id);
        bundle.putString("filmType", presell);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), FilmDetailActivity.class)
                .putExtra("bundle", bundle));
    }

    /**
     * Depth-first search that checks the view itself and then each child in index order, returning
     * the first view with a click listener or null. A list item's listener may sit on an inner
     * view rather than on itemView, so a click on the item's root would do nothing.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFilmShowsItsStillsIsWantedItsCommentsAreLikedAndOneIsWritten() {
        // Logs in after the launch wait, because the want, like and write actions below are
        // checked for a logged-in user.
        launched();
        Buyer.login();
        assertTrue(LoginManager.getInstance().isLogin());
        Activity film = openFilm("hitfilm", "星河远航", "9001", "1");
        // Waits for both the header texts and all three stills, because they arrive from the
        // server at different times. The assertion after it lists the visible texts as its
        // message, so a failure shows what was actually on screen.
        Buyer.until(() -> Host.visibleTexts(film).containsAll(Arrays.asList("星河远航", "导演：陈导", "画面太美了，强烈推荐3D。"))
                && ((RecyclerView) film.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3, 10000);
        List<String> texts = Host.visibleTexts(film);
        assertTrue(texts.toString(), texts.contains("星河远航") && texts.contains("导演：陈导") && texts.contains("画面太美了，强烈推荐3D。"));

        // a still opens the picture pager at that picture
        RecyclerView stills = (RecyclerView) film.findViewById(R.id.recyclerView);
        assertEquals(3, stills.getAdapter().getItemCount());
        // Adapter position 1 is the second still, and the intent is expected to carry
        // pagerPosition 1 together with all 3 image addresses, so the pager opens on the picture
        // that was tapped.
        clickable(stills.findViewHolderForAdapterPosition(1).itemView).performClick();
        Intent pager = Shadows.shadowOf(film).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(3, pager.getBundleExtra("bundle").getStringArrayList("imgs").size());
        assertEquals(1, pager.getBundleExtra("bundle").getInt("pagerPosition"));
        // Starting the pager runs its creation on the three images before the film screen is used
        // again, and the 300 idle lets its startup work finish.
        Host.start(pager);
        Host.idle(300);

        // want
        film.findViewById(R.id.llWant).performClick();
        // The label only changes after the want request returns, so the test polls for it instead
        // of reading it right after the click.
        Buyer.until(() -> "已想看".equals(((TextView) film.findViewById(R.id.tvWant)).getText().toString()), 10000);
        assertEquals("已想看", ((TextView) film.findViewById(R.id.tvWant)).getText().toString());

        // like the first comment (12 likes)
        ListView comments = (ListView) film.findViewById(R.id.mlistView);
        // Only the rows the ListView has laid out are searched. The loop stops once the row whose
        // content holds the comment text is found. If no row matches, likes stays null and the
        // next line fails.
        TextView likes = null;
        for (int i = 0; i < comments.getChildCount() && likes == null; i++) {
            TextView content = (TextView) comments.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().contains("画面太美了")) {
                likes = (TextView) comments.getChildAt(i).findViewById(R.id.tvNum);
            }
        }
        assertEquals("12", likes.getText().toString());
        // Tapping the count sends the like. The shown count goes from 12 to 13, so the wait is for
        // the text "13" to appear.
        likes.performClick();
        Buyer.until(() -> Host.visibleTexts(film).contains("13"), 10000);
        assertTrue(Host.visibleTexts(film).toString(), Host.visibleTexts(film).contains("13"));

        // write a comment
        Host.idle(600); // past the fast-click guard
        film.findViewById(R.id.tv_write_yp).performClick();
        // Robolectric does not start the next activity by itself. The intent is read from the
        // shadow, and commentedId must be the film id 9001 that openFilm passed.
        Intent write = Shadows.shadowOf(film).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("9001", write.getBundleExtra("bundle").getString("commentedId"));
        Activity send = Host.start(write);
        View publish = send.findViewById(R.id.rl_right);
        // The publish button stays disabled while the text is empty. The counter counts characters
        // against a 200 limit, and 特效值回票价 is 6 characters, so it reads 6/200.
        assertFalse(publish.isEnabled());
        ((EditText) send.findViewById(R.id.et_content)).setText("特效值回票价");
        assertTrue(publish.isEnabled());
        assertTrue(Host.visibleTexts(send).contains("6/200"));
        publish.performClick();
        // The send screen must both finish and set COMMENT_SUCCESS as its result, which it does
        // only after the comment request returns.
        Buyer.until(() -> send.isFinishing() && Shadows.shadowOf(send).getResultCode() == Contants.COMMENT_SUCCESS, 10000);
        assertTrue(send.isFinishing());
        assertEquals(Contants.COMMENT_SUCCESS, Shadows.shadowOf(send).getResultCode());
        // The result is delivered to the film screen by hand with the same intent and code. That
        // makes it show the 评论成功 toast and reload its comments, which now include the new one.
        Shadows.shadowOf(film).receiveResult(write, Contants.COMMENT_SUCCESS, null);
        Buyer.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && Host.visibleTexts(film).contains("特效值回票价"), 10000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.visibleTexts(film).toString(), Host.visibleTexts(film).contains("特效值回票价"));
    }

    @Test
    public void writingWithoutLoginOpensLoginAndAnEmptyCommentCannotBePublished() {
        // No login here, so freshProcess leaves the user logged out when the write tap happens.
        launched();
        Activity film = openFilm("hitfilm", "星河远航", "9001", "1");
        Buyer.until(() -> Host.visibleTexts(film).contains("导演：陈导"), 10000);
        Host.idle(600); // past the fast-click guard
        film.findViewById(R.id.tv_write_yp).performClick();
        // With nobody logged in, the write tap opens NormalLoginActivity instead of
        // SendCommentActivity.
        assertEquals(NormalLoginActivity.class.getName(),
                Shadows.shadowOf(film).getNextStartedActivity().getComponent().getClassName());

        // The send screen is opened directly with the bundle keys it reads, because the write tap
        // above did not open it.
        Bundle bundle = new Bundle();
        bundle.putString("commentedId", "9001");
        bundle.putString("typeId", "1");
        bundle.putString("filmName", "星河远航");
        bundle.putString("name", "星河远航");
        Activity send = Host.start(new Intent(film, SendCommentActivity.class).putExtra("bundle", bundle));
        EditText content = (EditText) send.findViewById(R.id.et_content);
        // Setting "a" and then "" makes the text watcher run on a change back to empty, so the
        // disabled state and the 0/200 counter come from that handler and not from the initial
        // layout.
        content.setText("a");
        content.setText("");
        assertFalse(send.findViewById(R.id.rl_right).isEnabled());
        assertTrue(Host.visibleTexts(send).contains("0/200"));
    }

    @Test
    public void aShownFilmRatesItsScoreInHalfStarsAndAComingOneCountsItsWantsWithoutTheBuyBar() {
        launched();
        Activity hit = openFilm("hitfilm", "星河远航", "9001", "1");
        // A score of 8.6 out of ten is 4.3 stars, and the bar shows 4.5, a half-star step. The
        // wait needs both views, since the score and the rating are set from the same response.
        Buyer.until(() -> "8.6".equals(((TextView) hit.findViewById(R.id.tv_fenshu)).getText().toString())
                && ((RatingBar) hit.findViewById(R.id.rb_film_evaluate)).getRating() == 4.5f, 10000);
        assertEquals("8.6", ((TextView) hit.findViewById(R.id.tv_fenshu)).getText().toString());
        assertEquals(4.5f, ((RatingBar) hit.findViewById(R.id.rb_film_evaluate)).getRating(), 0.001f);
        // A film opened as "hitfilm" shows the bottom buy bar. The "upcomingfilm" opened below
        // hides it (GONE) and shows its want count with 人想看.
        assertEquals(View.VISIBLE, hit.findViewById(R.id.llBottom).getVisibility());

        Activity coming = openFilm("upcomingfilm", "森林里的朋友", "9004", "1");
        Buyer.until(() -> Host.visibleTexts(coming).contains("人想看"), 10000);
        List<String> texts = Host.visibleTexts(coming);
        assertTrue(texts.toString(), texts.contains("人想看"));
        assertEquals(View.GONE, coming.findViewById(R.id.llBottom).getVisibility());
    }

    /**
     * Builds one MotionEvent holding xs.length pointers with ids firstId, firstId+1, and so on,
     * all at y 100, and dispatches it straight to the view. downTime is 0 and every other field is
     * zero or one. For a pointer action, the index of the changing pointer must be packed into the
     * action bits by the caller.
     */
    private static void touch(View view, long time, int action, int firstId, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = firstId + i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 100;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Reads the 3x3 image matrix into nine floats and returns its horizontal translation, which
     * moves when a zoomed picture is dragged sideways.
     */
    private static float shift(View image) {
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void aZoomedStillLeftByTheFirstOfTwoFingersFollowsTheOtherOne() {
        launched();
        Activity film = openFilm("hitfilm", "星河远航", "9001", "1");
        RecyclerView stills = (RecyclerView) film.findViewById(R.id.recyclerView);
        // The first still's view holder only exists once the adapter has its 3 items, so the test
        // waits for them before looking it up.
        Buyer.until(() -> stills.getAdapter().getItemCount() == 3, 10000);
        clickable(stills.findViewHolderForAdapterPosition(0).itemView).performClick();
        Activity pager = Host.start(Shadows.shadowOf(film).getNextStartedActivity());
        View page = ((ViewGroup) pager.findViewById(R.id.pager)).getChildAt(0);
        // The page's loading view goes GONE once its picture is in place. Touch before that would
        // act on an empty image.
        Buyer.until(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE, 10000);
        View image = page.findViewById(R.id.image);
        // a double tap zooms in; then two fingers go down, the first is lifted and the other moves 10 px left
        touch(image, 0, MotionEvent.ACTION_DOWN, 0, 180);
        touch(image, 50, MotionEvent.ACTION_UP, 0, 180);
        touch(image, 150, MotionEvent.ACTION_DOWN, 0, 180);
        touch(image, 200, MotionEvent.ACTION_UP, 0, 180);
        // 1300 ms after the double tap, the first finger (id 0) goes down at 150.
        touch(image, 1500, MotionEvent.ACTION_DOWN, 0, 150);
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks index 1 as the pointer going down, so
        // finger id 1 lands at 210 while id 0 stays at 150.
        touch(image, 1550, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 150, 210);
        // With no index bits, ACTION_POINTER_UP refers to index 0, so finger id 0 at 150 is
        // lifted. The event still lists both pointers, as a lifting event does.
        touch(image, 1600, MotionEvent.ACTION_POINTER_UP, 0, 150, 210);
        float before = shift(image);
        // Only id 1 remains, moving from 210 to 200. The picture is expected to follow it by -10
        // px, within 0.5.
        touch(image, 1650, MotionEvent.ACTION_MOVE, 1, 200);
        assertEquals(-10f, shift(image) - before, 0.5f);
    }
}
