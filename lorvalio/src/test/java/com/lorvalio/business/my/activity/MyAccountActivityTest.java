/*
 * Runs one end-to-end scenario against the local server started by LorvalioServer.start(): choose
 * a cinema, log in from the mine tab, open the account screen, then change the nickname, the sex
 * and the avatar in that order. Each change is checked both on screen and in the user entity held
 * by LoginManager. Under Robolectric a started screen does not run by itself, so the test takes
 * each started Intent with Steps.nextScreen or Steps.nextStarted, launches it with Host.start, and
 * passes each result back by hand with receiveResult. The avatar change chains the permission
 * screen, the picker and the crop, and writePicture supplies the image files the app reads.
 */
package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;
import com.lorvalio.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.lorvalio.LorvalioServer;

/** The mine tab and the account screen: nickname, sex and avatar (album, permission screen, crop). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountActivityTest {

    // Returns the current text of the view with this id. It throws ClassCastException if that view
    // is not a TextView, and NullPointerException if the id is not in the activity.
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Looks the id up in the content of the most recently shown PopupWindow, so call it right
    // after the tap that opens the popup; if that tap opened nothing, an older popup would be
    // searched.
    private static View popup(int id) {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void theMineTabShowsTheUserAndTheAccountIsEdited() throws Exception {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        Steps.logInFromMine(main);
        assertTrue(Steps.waitForText(main, "影迷小张", 10000));
        // The whole field text is passed as the failure message, so a failure shows what the field
        // held; only the masked number at its end is checked.
        assertTrue(text(main, R.id.tvBirthConstellation), text(main, R.id.tvBirthConstellation).endsWith("138****8000"));
        assertEquals("620/1000", text(main, R.id.tvLevel));

        main.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap on the mine tab starts the account screen, and the Intent it started is
        // launched here.
        Activity account = Host.start(Steps.nextScreen(MyAccountActivity.class));
        assertTrue(Steps.waitForText(account, "138****8000", 10000));
        assertEquals("影迷小张", text(account, R.id.tv_nickname));
        assertEquals("男", text(account, R.id.tv_sex));

        // nickname: a one-character name cannot be published, a longer one is saved
        Host.idle(600); // past the fast-click guard
        account.findViewById(R.id.rl_nickname).performClick();
        Intent modify = Steps.nextScreen(ModifyUserInfoActivity.class);
        Activity edit = Host.start(modify);
        ((EditText) edit.findViewById(R.id.et_content)).setText("林");
        assertFalse(edit.findViewById(R.id.rl_right).isEnabled());
        ((EditText) edit.findViewById(R.id.et_content)).setText("林间影迷 ");
        assertTrue(edit.findViewById(R.id.rl_right).isEnabled());
        Host.idle(600);
        edit.findViewById(R.id.rl_right).performClick();
        // The edit screen only sets its result. The result is handed to the account screen with
        // the same Intent it was started with, which stands in for the delivery the framework
        // would do.
        assertEquals(Contants.USERNAME_MODIFY_SUCCESS, Shadows.shadowOf(edit).getResultCode());
        Shadows.shadowOf(account).receiveResult(modify, Contants.USERNAME_MODIFY_SUCCESS, Shadows.shadowOf(edit).getResultIntent());
        // Waits on both the label and the stored entity, because the save goes through the server
        // asynchronously and either one may update first.
        Buyer.until(() -> "林间影迷".equals(text(account, R.id.tv_nickname))
                && "林间影迷".equals(LoginManager.getInstance().getUserEntity().getNickName()), 10000);
        assertEquals("林间影迷", text(account, R.id.tv_nickname));
        assertEquals("林间影迷", LoginManager.getInstance().getUserEntity().getNickName());
        Host.idle(600);

        // sex, from its popup
        account.findViewById(R.id.rl_sex).performClick();
        // The female option of the sex popup opened by the previous tap.
        popup(R.id.tvFeMale).performClick();
        Buyer.until(() -> "女".equals(text(account, R.id.tv_sex)) && !LoginManager.getInstance().getUserEntity().isMale(), 10000);
        assertEquals("女", text(account, R.id.tv_sex));
        assertFalse(LoginManager.getInstance().getUserEntity().isMale());
        Host.idle(600);

        // avatar from the album: the permission screen first, then the picker and the crop
        account.findViewById(R.id.rl_avatar).performClick();
        popup(R.id.tvPic).performClick();
        Intent ask = Steps.nextScreen(PermissionsActivity.class);
        assertNotNull(ask);
        Activity permissions = Host.start(ask);
        // Grants exactly the permissions the permission screen asked for, then calls its callback
        // directly. new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // entry.
        String[] wanted = Shadows.shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        permissions.onRequestPermissionsResult(0, wanted, new int[wanted.length]);
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, Shadows.shadowOf(permissions).getResultCode());
        // The picker starts only after this granted result reaches the account screen.
        Shadows.shadowOf(account).receiveResult(ask, PermissionsActivity.PERMISSIONS_GRANTED, null);

        Intent pick = Steps.nextStarted(Intent.ACTION_PICK);
        assertNotNull(pick);
        // No gallery runs, so the test writes a 120x120 blue PNG to the cache dir and returns its
        // file Uri as the picked image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        writePicture(picked, Color.BLUE);
        Shadows.shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = Steps.nextStarted("com.android.camera.action.CROP");
        assertNotNull(crop);
        // The crop must be asked for on the file the picker returned.
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The app chooses where the crop is written. No crop screen runs, so the test writes a
        // green picture at that path before reporting RESULT_OK.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), Color.GREEN);
        Shadows.shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is finished when the stored avatar becomes a URL with this per-user prefix
        // and the success toast shows.
        Buyer.until(() -> LoginManager.getInstance().getUserEntity().getAvatar().startsWith("https://media.example/avatar/M10001-")
                && "成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        String avatar = LoginManager.getInstance().getUserEntity().getAvatar();
        assertTrue(avatar, avatar.startsWith("https://media.example/avatar/M10001-"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    // Writes a square single-colour PNG. The quality value 100 is ignored for PNG, which is
    // lossless. Missing parent directories are created first.
    private static void writePicture(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
