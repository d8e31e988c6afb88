package com.lorvalio.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The signing check's comparison: the SHA-1 of the installed package's signing certificate against
 * the value it is given. The certificate here is one made for this test; the program's own values
 * (in LaunchActivity) stay unmatched (see StartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignCheckTest {

    private static final byte[] TEST_CERTIFICATE = "test-only signing certificate of SignCheckTest".getBytes(StandardCharsets.UTF_8);

    /** The fingerprint as a keytool prints it: upper-case hex pairs joined by ':'. */
    private static String sha1(byte[] certificate) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate);
        StringBuilder s = new StringBuilder();
        for (byte b : digest) {
            if (s.length() > 0) {
                s.append(':');
            }
            s.append(String.format("%02X", b & 0xff));
        }
        return s.toString();
    }

    @Test
    public void passesOnlyForTheFingerprintOfTheInstalledCertificate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(TEST_CERTIFICATE)};
        String fingerprint = sha1(TEST_CERTIFICATE);

        assertTrue(new SignCheck(app, fingerprint).check());
        // the given value is compared trimmed and in upper case
        assertTrue(new SignCheck(app, " " + fingerprint.toLowerCase() + "\n").check());

        // another certificate's fingerprint, an empty value, or the bare hex without ':' fail
        assertFalse(new SignCheck(app, sha1("another certificate".getBytes(StandardCharsets.UTF_8))).check());
        assertFalse(new SignCheck(app, "").check());
        assertFalse(new SignCheck(app, fingerprint.replace(":", "")).check());
    }
}
