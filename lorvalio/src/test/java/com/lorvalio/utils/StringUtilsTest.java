package com.lorvalio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The price text every order, payment and card screen shows: the server's amount in fen shown as
 * yuan ("¥" + saveTwonum(fen / 100f)), to at most two decimals, trailing zeros dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    private static String yuan(long fen) {
        return StringUtils.saveTwonum(fen / 100f);
    }

    @Test
    public void pricesShowInYuanToTwoDecimalsWithoutTrailingZeros() {
        assertEquals("96", yuan(9600));
        // zeros before the point stay: 100 yuan is not 1 yuan
        assertEquals("100", yuan(10000));
        assertEquals("1000.5", yuan(100050));
        assertEquals("48.99", yuan(4899));
        assertEquals("0.01", yuan(1));
        assertEquals("0", yuan(0));
        // a large amount keeps its fen
        assertEquals("19999.99", yuan(1999999));
        // the order list's amounts given as text keep two decimals
        assertEquals("50.50", StringUtils.saveTwonum("50.5"));
    }
}
