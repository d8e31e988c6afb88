package com.lorvalio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import server.lorvalio.LorvalioServer;

/**
 * The start, as `./start lorvalio` runs it: the launcher screen and what it leads to. The program is
 * unsigned here, so the signing check ends the start at its "not genuine" dialog. Prints the screen
 * showing and its texts (the dialog's included) and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void anUnsignedProgramStopsAtTheNotGenuineDialog() throws Exception {
        LorvalioServer.start();
        Activity screen = Host.follow(Host.launch(), 2500);

        assertEquals(LaunchActivity.class, screen.getClass());
        Buyer.until(() -> !TextUtils.isEmpty(SharedPreferenceManager.getToken()) && SharedPreferenceManager.getDadiCinmer().startsWith("[\""), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> dialogTexts = Host.visibleTexts(dialog.getWindow().getDecorView());
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + Host.visibleTexts(screen));
        System.out.println("Dialog: " + dialogTexts);
        File file = Host.savePng(screen, dialog, new File("target", "lorvalio-start.png"));
        System.out.println("Picture: " + file.getAbsolutePath());
        assertTrue(dialogTexts.toString(), dialogTexts.contains("非正版App，请前往官方渠道下载正版 app"));
        // the start's requests were answered meanwhile: a token and the cinemas' unified codes are kept
        assertFalse(TextUtils.isEmpty(SharedPreferenceManager.getToken()));
        assertTrue(SharedPreferenceManager.getDadiCinmer(), SharedPreferenceManager.getDadiCinmer().startsWith("[\""));
        // no guide, cinema choice or main screen follows
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
