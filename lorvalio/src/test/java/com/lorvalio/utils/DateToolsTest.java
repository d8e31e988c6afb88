package com.lorvalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The date rules the screens show and decide by: day labels and times of shows and orders, comment
 * ages, coupon validity, all counted on the server's clock (HeartUtil), not the phone's.
 */
@RunWith(RobolectricTestRunner.class)
public class DateToolsTest {

    /** The server's "now": Thursday 31 December 2026, 12:00 (the phone's clock is another day). */
    private long serverNow;

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    @Before
    public void serverClock() {
        // as HeartUtil keeps it after a heartbeat: the server's time and the phone's time it came at
        SharedPreferenceManager.saveServiceTime(0L);
        long phoneNow = HeartUtil.getServiceCurrTime();
        serverNow = at(2026, 12, 31, 12, 0);
        SharedPreferenceManager.saveCurrTime(phoneNow);
        SharedPreferenceManager.saveServiceTime(serverNow);
    }

    @Test
    public void showDaysAreLabelledFromTheServersToday() {
        assertEquals("今天", DateTools.getTimeDes(at(2026, 12, 31, 23, 59)));
        assertEquals("明天", DateTools.getTimeDes(at(2027, 1, 1, 0, 0)));
        assertEquals("后天", DateTools.getTimeDes(at(2027, 1, 2, 10, 0)));
        // further days, and a past one, by their weekday
        assertEquals("周日", DateTools.getTimeDes(at(2027, 1, 3, 10, 0)));
        assertEquals("周三", DateTools.getTimeDes(at(2026, 12, 30, 10, 0)));

        // the show time on the order as the server gives it
        assertEquals("明天 01月01日", DateTools.getTimeShowOrderNew(DateTools.toDate("2027-01-01 19:30:00")));
        assertEquals("01月03日 周日 19:30", DateTools.getTimeShowTikcetOrderList(at(2027, 1, 3, 19, 30)));
        // a time the server writes in another form is not read as some other date
        assertNull(DateTools.toDate("2027-01-01"));
        assertEquals(0d, DateTools.dateStrTomillisecond("", "yyyy-MM-dd"), 0d);
    }

    @Test
    public void commentsTellTheirAgeOnTheServersClock() {
        assertEquals("刚刚", DateTools.getPublishTime(serverNow - 30 * 1000L));
        assertEquals("5分钟前", DateTools.getPublishTime(serverNow - 5 * 60 * 1000L - 10 * 1000L));
        assertEquals("3小时前", DateTools.getPublishTime(at(2026, 12, 31, 8, 59)));
        assertEquals("昨天", DateTools.getPublishTime(at(2026, 12, 30, 20, 0)));
        assertEquals("12-01", DateTools.getPublishTime(at(2026, 12, 1, 20, 0)));
        assertEquals("2025-12-31", DateTools.getPublishTime(at(2025, 12, 31, 20, 0)));
    }

    @Test
    public void aShowHasStartedOnceTheServersTimePassesItsStart() {
        DaDiSessionFilmListModel show = new DaDiSessionFilmListModel();
        show.setStartTime("2026-12-31 11:59:00");
        assertTrue(show.getFilmStarted());
        show.setStartTime("2026-12-31 12:00:00");
        assertFalse(show.getFilmStarted());
    }

    @Test
    public void couponsValidFromTheirReceiptSayWhenTheyStartAndHowLongTheyLast() {
        assertEquals("有效期：领取后立即生效，30天内有效", DateTools.getDynamicTime(2, 0, 30));
        assertEquals("有效期：领取后2小时生效，7天内有效", DateTools.getDynamicTime(1, 2, 7));
        assertEquals("有效期：领取后3天生效，7天内有效", DateTools.getDynamicTime(2, 3, 7));
    }
}
