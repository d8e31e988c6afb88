/*
 * Drives the account screens under Robolectric with TicketServer answering the program's requests.
 * The tests cover logging in from the account tab, editing personal info and reading it back after
 * a new login, the validation toasts of the edit and feedback screens, picking, cropping and
 * uploading an avatar, clearing the cache, and a login-gated item. Screens start through
 * Host.start, and clicks go through performClick. An intent a screen starts is read from its
 * shadow and either checked or started by hand, and a result goes back with receiveResult. Server
 * waits use Host.idleUntil, and Host.idle(1000) between toasts keeps each new toast outside the
 * program's 500 ms repeat window.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.Area;
import com.brivezo.view.datepicker.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.brivezo.TicketServer;

/**
 * The account tab and the user's own screens: personal info and its editing, the avatar crop and
 * upload, settings (cache, feedback, about) and the clause text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Runs before every test. Tests of one class share a process, so logout and forgetLastClick
     * clear what the previous test left: each test starts signed out, and its first toast is not
     * dropped as a repeat.
     */
    @Before
    public void setUp() {
        TicketServer.start();
        Host.forgetLastClick();
        UserManager.logout();
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
    }

    /**
     * An explicit intent with a component, so Host.start skips intent resolution.
     */
    private static Activity start(Class<? extends Activity> screen) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Logs the test user in through the login screen. */
    private static void logIn() {
        // Logs in through the screen itself, the same path a person takes, and fails the test
        // unless UserManager reports a login within 10 s.
        Activity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.idleUntil(() -> UserManager.isLogin(), 10000));
    }

    /**
     * Returns the parent of the first TextView whose text equals the label exactly. Unlike
     * Host.viewWithText, it neither trims the text nor skips hidden views. The click target is
     * taken to be the label's parent row; with no match it fails the test.
     */
    private static View rowOf(Activity screen, String label) {
        for (View v : allViews(screen.getWindow().getDecorView())) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Depth-first list of root and all its descendants, parents before their children, shown or
     * not.
     */
    private static java.util.List<View> allViews(View root) {
        java.util.List<View> all = new java.util.ArrayList<View>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(allViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void accountTabLogsInShowsTheUserAndOpensTheirScreens() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SHOW_TAB, HomeActivity.Tab.account);
        Activity homeScreen = Host.start(home);
        // Gives the account tab time to build before its texts are read. When logged out, it shows
        // the "登录" label checked next.
        Host.idle(1500);
        assertTrue(Host.visibleTexts(homeScreen).toString(), Host.visibleTexts(homeScreen).contains("登录"));

        homeScreen.findViewById(R.id.tv_account_login).performClick();
        // The account tab starts login for a result. The recorded intent is started by hand, and
        // the same intent is kept so receiveResult below can match the request.
        ShadowActivity.IntentForResult toLogin = shadowOf(homeScreen).getNextStartedActivityForResult();
        Activity login = Host.start(toLogin.intent);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.idleUntil(() -> login.isFinishing(), 10000));
        // Hands the login's result code back to the home screen, as the system would when login
        // finishes. The name view then fills in once the user's data has arrived.
        shadowOf(homeScreen).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        TextView name = (TextView) homeScreen.findViewById(R.id.tv_account_name);
        // The wait's outcome is not asserted; on timeout, the assertEquals below fails and shows
        // the text actually found.
        Host.idleUntil(() -> "影迷小王".equals(name.getText().toString()), 10000);
        assertEquals("影迷小王", name.getText().toString());

        // Each click only records an intent, which is checked by class name and never started.
        // Orders and personal info are started for a result, settings as a plain start.
        homeScreen.findViewById(R.id.tv_order).performClick();
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(homeScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        homeScreen.findViewById(R.id.sdv_account_img).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(homeScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        homeScreen.findViewById(R.id.tv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalInfoSavesTheNameAndTheBirthday() {
        logIn();
        Activity info = start(PersonalInfoActivity.class);
        assertTrue(Host.visibleTexts(info).contains("王小明"));

        rowOf(info, "姓名").performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        // The edit screen receives the current value under "contentString".
        assertEquals("王小明", toEdit.getStringExtra("contentString"));
        Activity edit = Host.start(toEdit);
        ((EditText) edit.findViewById(R.id.activity_save_user_real_info_content)).setText("李雷");
        edit.findViewById(R.id.activity_save_user_real_info_save).performClick();
        // The edit screen finishes only after the save succeeds. The assertions below check its
        // toast and that the stored latest user carries the new name.
        assertTrue(Host.idleUntil(() -> edit.isFinishing(), 10000));
        assertEquals("保存成功", Host.latestToast());
        assertTrue(edit.isFinishing());
        assertEquals("李雷", UserPreferences.getLatestUser().getUserName());

        rowOf(info, "生日").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1991, 4, 20);
        // The picker's month counts from zero: updateDate with 4 comes back as "05" in the stored
        // birthday, as the assertions below expect.
        picker.findViewById(R.id.btn_commit).performClick();
        Host.idleUntil(() -> "1991-05-20".equals(UserPreferences.getLatestUser().getUserBirthday()), 10000);
        assertEquals("1991-05-20", UserPreferences.getLatestUser().getUserBirthday());

        // the server keeps both: a new login reads them back
        UserManager.logout();
        logIn();
        assertEquals("李雷", UserPreferences.getLatestUser().getUserName());
        assertEquals("1991-05-20", UserPreferences.getLatestUser().getUserBirthday());
    }

    @Test
    public void editingRefusesAnEmptyValueAndABadIdCard() {
        logIn();
        // Starts the edit screen directly with the title and current value it reads from extras.
        // The id card stored for the logged-in user must equal that value at the end.
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), SaveUserRealInfoActivity.class)
                .putExtra("title", "身份证").putExtra("contentString", "110101199001011234");
        Activity edit = Host.start(toEdit);
        EditText content = (EditText) edit.findViewById(R.id.activity_save_user_real_info_content);
        // Five digits is not a valid id card, so the save is refused with a toast.
        content.setText("12345");
        edit.findViewById(R.id.activity_save_user_real_info_save).performClick();
        assertEquals("请输入正确的身份证号码", Host.latestToast());
        // Waits past the 500 ms window in which the program drops a second toast.
        Host.idle(1000);
        // Text that is only spaces counts as empty and gets the empty-value toast instead.
        content.setText("  ");
        edit.findViewById(R.id.activity_save_user_real_info_save).performClick();
        assertEquals("请输入身份证", Host.latestToast());
        Host.idle(1000);
        // After both refused saves, the screen stays open and the stored id card is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals("110101199001011234", UserPreferences.getLatestUser().getIdCard());
    }

    @Test
    public void aPickedPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        logIn();
        Activity info = start(PersonalInfoActivity.class);
        // The avatar row asks for a picture with ACTION_PICK, started for a result.
        rowOf(info, "头像").performClick();
        ShadowActivity.IntentForResult toPick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toPick.intent.getAction());

        // A 200×200 single-colour picture, saved as a PNG in the app's files folder and returned
        // as the pick result with a file URI, as a gallery would.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(info).receiveResult(toPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // On the picked result, the info screen starts the crop screen next.
        Activity crop = Host.start(shadowOf(info).getNextStartedActivity());
        assertEquals(CropImageActivity.class, crop.getClass());
        // Confirming crops and uploads; the crop screen finishes once the upload has answered.
        crop.findViewById(R.id.tv_confirm).performClick();
        Host.idleUntil(() -> crop.isFinishing(), 10000);

        assertTrue(crop.isFinishing());
        String url = shadowOf(crop).getResultIntent().getStringExtra("result_data_crop_image");
        // Only the URL's prefix is fixed, and the whole URL must also become the last user's
        // image.
        assertTrue(url, url.startsWith("http://tickets.example/img/avatar-10001-"));
        assertEquals(url, UserManager.getLastUser(crop).getUserImage());
        byte[] png = fetch(url);
        // The downloaded bytes start with the PNG signature, 0x89 then 'P', so the uploaded crop
        // is served back as a PNG image.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
    }

    /**
     * Reads the whole response body into memory. The loop stops when read returns -1 at end of
     * stream.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    @Test
    public void settingsClearTheCacheAndOpenFeedbackAndAbout() throws Exception {
        // A 20 KB file in the cache folder, so the size label cannot show "0KB" before clearing.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[20 * 1024]);
        out.close();
        Activity settings = start(SettingsActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.tv_clear_memory);
        assertNotEquals("0KB", size.getText().toString());
        // Clearing deletes the cache files and resets the label to "0KB" at once, with no waiting.
        settings.findViewById(R.id.rl_clear_memory).performClick();
        assertEquals("缓存已清除", Host.latestToast());
        assertFalse(cached.exists());
        assertEquals("0KB", size.getText().toString());
        Host.idle(1000);

        // feedback needs a login
        settings.findViewById(R.id.tv_feedback).performClick();
        assertEquals("您还没有登录", Host.latestToast());
        Host.idle(1000);

        // The about screen is started from the intent settings recorded and must show the version
        // text.
        settings.findViewById(R.id.tv_about).performClick();
        Activity about = Host.start(shadowOf(settings).getNextStartedActivity());
        assertTrue(Host.visibleTexts(about).toString(), Host.visibleTexts(about).contains("版本：3.0.7"));

        Activity clause = start(UserClauseActivity.class);
        assertTrue(Host.visibleTexts(clause).toString(), Host.visibleTexts(clause).contains("用户条款"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        logIn();
        Activity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.tv_feedback).performClick();
        Activity feedback = Host.start(shadowOf(settings).getNextStartedActivity());
        assertEquals(FeedbackActivity.class, feedback.getClass());

        // Confirming with no content is refused with a toast.
        feedback.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入反馈内容", Host.latestToast());
        Host.idle(1000);
        ((EditText) feedback.findViewById(R.id.et_feed_content)).setText("希望增加夜场");
        ((EditText) feedback.findViewById(R.id.et_feed_email)).setText("wang@");
        // An address without a domain part is refused, and the screen stays open.
        feedback.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的邮箱地址", Host.latestToast());
        Host.idle(1000);
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feed_email)).setText("wang@example.com");
        ((EditText) feedback.findViewById(R.id.et_feed_phone)).setText("13800138000");
        // With content, a valid email and a phone number, the feedback is sent, and the screen
        // finishes after the server answers.
        feedback.findViewById(R.id.tv_confirm).performClick();
        Host.idleUntil(() -> feedback.isFinishing(), 10000);
        assertEquals("感谢您的反馈", Host.latestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aLoginGatedItemOpensItsPageOnceTheUserHasLoggedIn() {
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SHOW_TAB, HomeActivity.Tab.account));
        Host.idle(1000);
        // While logged out, the coupon item starts login for a result instead of its page.
        home.findViewById(R.id.tv_coupon).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        Activity login = Host.start(toLogin.intent);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.idleUntil(() -> login.isFinishing(), 10000));

        // Once the login result comes back, the home screen opens the coupon page itself, so the
        // item tapped before login is remembered across the login.
        shadowOf(home).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        assertEquals(CouponManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
