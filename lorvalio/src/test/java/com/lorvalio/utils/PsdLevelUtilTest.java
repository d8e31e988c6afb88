/*
 * Calls PsdLevelUtil.passwordStrong on digit-only, letter-only, mixed and symbol-bearing
 * passwords, and reads the static GRADE_SCORE that each call leaves behind.
 */
package com.lorvalio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsdLevelUtilTest {

    @Test
    public void strengthFollowsTheCharacterClassesOfThePassword() {
        assertEquals("数字弱", PsdLevelUtil.passwordStrong("123456"));
        // GRADE_SCORE is shared static state, so each expected score depends on the call just
        // before it. Reordering these lines changes which numbers hold.
        assertEquals(20, PsdLevelUtil.GRADE_SCORE);
        assertEquals("字母弱", PsdLevelUtil.passwordStrong("abcdef"));
        assertEquals("中", PsdLevelUtil.passwordStrong("abc123"));
        assertEquals(60, PsdLevelUtil.GRADE_SCORE);
        assertEquals("强", PsdLevelUtil.passwordStrong("abc123!@"));
        assertEquals(90, PsdLevelUtil.GRADE_SCORE);
        // an empty password is reported as a fault and keeps the last score
        assertEquals("出现故障", PsdLevelUtil.passwordStrong(""));
        assertEquals(90, PsdLevelUtil.GRADE_SCORE);
    }
}
