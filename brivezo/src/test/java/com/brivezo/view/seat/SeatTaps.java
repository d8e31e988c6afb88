package com.brivezo.view.seat;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A finger on the seat map: taps the middle of a seat where the view draws it (the same layout
 * the view hit-tests with), then lets the tap be confirmed and the zoom that follows settle.
 */
public final class SeatTaps {

    private SeatTaps() {
    }

    /** The seat of the view's data with this row and seat id ("3", "4" as the server names them). */
    public static NewSeat seat(NewSeatView view, String rowId, String columnId) {
        for (NewSeat seat : view.getData()) {
            if (seat.rowId.equals(rowId) && seat.columnId.equals(columnId)) {
                return seat;
            }
        }
        throw new IllegalArgumentException("no seat " + rowId + ":" + columnId);
    }

    public static void tap(NewSeatView view, String rowId, String columnId) {
        NewSeat seat = seat(view, rowId, columnId);
        int offset = seat.columnNum - (view.minColumnNum + 1);
        float left = (offset * view.horizontalGapPx + view.seatPixelWidth * offset) * view.getMatrixScaleX() + view.getTranslateX();
        if (view.seatsTotalWidth != view.screenWidth) {
            left -= (int) (view.seatsTotalWidth - view.screenWidth) / 2;
        }
        float top = (seat.rowNum * view.verticalGapPx + view.seatPixelHeight * seat.rowNum) * view.getMatrixScaleY() + view.getTranslateY();
        float x = left + view.seatPixelWidth * view.getMatrixScaleX() / 2;
        float y = top + view.seatPixelHeight * view.getMatrixScaleY() / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // the tap is confirmed after the double-tap time; the zoom that follows takes 400 ms
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
    }

    /** Taps the middle of a seat of the older seat map (SeatView), where its touch handling finds it. */
    public static void tap(SeatView view, String rowId, String columnId) {
        Seat seat = null;
        for (Seat each : view.getData()) {
            if (each.rowId.equals(rowId) && each.columnId.equals(columnId)) {
                seat = each;
            }
        }
        if (seat == null) {
            throw new IllegalArgumentException("no seat " + rowId + ":" + columnId);
        }
        float x = field(view, "originX") + (seat.columnNum - 0.5f) * view.seatWidth * view.scale;
        float y = field(view, "originY") + (seat.rowNum - 0.5f) * view.seatHeight * view.scale;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
    }

    private static float field(SeatView view, String name) {
        try {
            java.lang.reflect.Field field = SeatView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Row and seat ids of the selected seats, e.g. "3:4". */
    public static String selected(NewSeatView view) {
        StringBuilder sb = new StringBuilder();
        List<NewSeat> seats = view.getSelectedSeatData();
        for (NewSeat seat : seats) {
            sb.append(sb.length() == 0 ? "" : "|").append(seat.rowId).append(":").append(seat.columnId);
        }
        return sb.toString();
    }
}
