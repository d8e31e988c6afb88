/*
 * Holds the chosen date in one Calendar that setDate clamps into the minDate–maxDate range, then
 * updateSpinners rebuilds every wheel's range and value from it, so the month and day wheels
 * narrow in the boundary year and month. The month wheel shows 1–12 while the API uses Calendar's
 * 0-based months. Scrolling any wheel reads all three values, caps the day at that month's length,
 * stores, refreshes the wheels and notifies; init never notifies and updateDate notifies only when
 * the date differs.
 */
package com.brivezo.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择器（月份从0开始，与Calendar一致），可限定最早和最晚日期。
 */
public class DatePicker extends FrameLayout {

    /**
     * 用户滚动改变日期时被回调
     */
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    /**
     * Starts at the current date and time until init or updateDate sets it.
     */
    private final Calendar current = Calendar.getInstance();
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    private OnDateChangedListener onDateChangedListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default range runs from 1 January 1900 00:00:00 to 31 December 2100 23:59:59.
        minDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        maxDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);

        LinearLayout spinners = new LinearLayout(context);
        spinners.setOrientation(LinearLayout.HORIZONTAL);
        spinners.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int year = yearPicker.getValue();
                // The wheel shows months 1–12, so one is subtracted to get Calendar's 0-based
                // month.
                int month = monthPicker.getValue() - 1;
                int day = dayPicker.getValue();
                // A cleared Calendar set to the first of the month lets getActualMaximum report
                // that month's length; e.g. moving 31 March to February 2023 caps the day at 28
                // instead of rolling into March.
                Calendar probe = Calendar.getInstance();
                probe.clear();
                probe.set(year, month, 1);
                day = Math.min(day, probe.getActualMaximum(Calendar.DAY_OF_MONTH));
                // setDate may still move the result to minDate or maxDate if the wheels landed
                // outside the range.
                setDate(year, month, day);
                updateSpinners();
                notifyDateChanged();
            }
        };
        NumberPicker[] pickers = {yearPicker, monthPicker, dayPicker};
        for (NumberPicker p : pickers) {
            // Keeps the wheels' inner text fields from taking focus, so values change by
            // scrolling.
            p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            p.setOnValueChangedListener(changeListener);
            spinners.addView(p, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(spinners, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Fills the wheels with today's date within the default range before init is called.
        updateSpinners();
    }

    /**
     * 设置日期和监听器，不回调监听器
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        setDate(year, monthOfYear, dayOfMonth);
        updateSpinners();
        // Set last, and notifyDateChanged is not called here, so init itself never triggers the
        // listener.
        onDateChangedListener = listener;
    }

    /**
     * 设置日期，日期有变化时回调监听器
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        if (year == getYear() && month == getMonth() && dayOfMonth == getDayOfMonth()) {
            return;
        }
        setDate(year, month, dayOfMonth);
        updateSpinners();
        notifyDateChanged();
    }

    /**
     * 设置可选的最早日期
     * @return 本选择器，便于接着设置最晚日期
     */
    public DatePicker setMinDate(long minDateMillis) {
        minDate.setTimeInMillis(minDateMillis);
        // Only an out-of-range current date is moved, and it takes the minimum's exact instant,
        // including time of day.
        if (current.before(minDate)) {
            current.setTimeInMillis(minDateMillis);
        }
        updateSpinners();
        return this;
    }

    /**
     * 设置可选的最晚日期
     */
    public DatePicker setMaxDate(long maxDateMillis) {
        maxDate.setTimeInMillis(maxDateMillis);
        if (current.after(maxDate)) {
            current.setTimeInMillis(maxDateMillis);
        }
        updateSpinners();
        return this;
    }

    /**
     * 这个选择器只有滚轮，没有日历视图
     */
    public boolean getCalendarViewShown() {
        return false;
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    private void setDate(int year, int month, int dayOfMonth) {
        // set keeps the time-of-day fields, and Calendar's default lenient mode rolls an
        // overflowing day forward, e.g. 31 April becomes 1 May.
        current.set(year, month, dayOfMonth);
        // Compares full instants, so a date on the boundary day but earlier in the day than the
        // limit is also moved to the limit.
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    /**
     * 按当前日期和日期范围设置三个滚轮的取值范围和值
     */
    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        // Each range is set before its value because NumberPicker keeps a value inside its current
        // range.
        yearPicker.setValue(year);

        // Months are limited only in the boundary years; e.g. a minimum of 15 March 2020 with year
        // 2020 shown gives month wheel values 3–12.
        int minMonth = year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int maxMonth = year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : Calendar.DECEMBER;
        monthPicker.setMinValue(minMonth + 1);
        monthPicker.setMaxValue(maxMonth + 1);
        monthPicker.setValue(month + 1);

        // Days are limited only when both year and month match the boundary; otherwise the full
        // month is offered.
        boolean minMonthShown = year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH);
        boolean maxMonthShown = year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH);
        int minDay = minMonthShown ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        // getActualMaximum follows the current month and year, e.g. 29 for February 2024.
        int maxDay = maxMonthShown ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(minDay);
        dayPicker.setMaxValue(maxDay);
        dayPicker.setValue(getDayOfMonth());
    }
}
