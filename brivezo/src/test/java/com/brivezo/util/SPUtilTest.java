/*
 * Tests that SPUtil gives back what was stored. A String and an int are saved, the int with an
 * extra "prefs" argument, and both are read back using defaults of the same type.
 */
package com.brivezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilTest {

    @Test
    public void storedValueComesBackByItsTypeAndDefaultOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.setParam(context, "city", "上海");
        SPUtil.setParam(context, "prefs", "count", 3);
        assertEquals("上海", SPUtil.getParam(context, "city", "北京"));
        assertEquals(3, SPUtil.getParam(context, "prefs", "count", 0));
        // the default stands where nothing was stored, and a type it does not know gives null
        assertEquals(true, SPUtil.getParam(context, "first", true));
        // "city" holds a String, but the lookup goes by the Double default's type.
        assertNull(SPUtil.getParam(context, "city", 1.5d));
    }
}
