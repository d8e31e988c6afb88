/*
 * Shows a full-screen dimmed popup with year, month and day wheels that stop at the date captured
 * when the picker is built, and hands the chosen date back as a Calendar. Each wheel's listener
 * writes its value into the selection fields and mselctDate. A year change rebuilds the month
 * wheel, which in turn rebuilds the day wheel, resetting each lower wheel to the current month or
 * day, or else to the first. Callers construct the picker, then call setData and optionally
 * setDefaultDate, then show. Either button dismisses the popup, but only confirm invokes the
 * callback.
 */
package com.lorvalio.view.datepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.view.datepicker.wheel.OnWheelChangedListener;
import com.lorvalio.view.datepicker.wheel.WheelView;
import com.lorvalio.view.datepicker.wheel.adapters.AbstractWheelAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;
import java.util.Date;

public class DatePicker implements View.OnClickListener {

    /**
     * The picker passes -1 for year and month and puts the selected Calendar in obj, so receivers
     * read the date from obj.
     */
    public interface ISelectCallback {
        public void onSelect(int year, int month, Object obj);
    }

    private WheelView wv_year = null;
    private WheelView wv_month = null;
    private WheelView wv_day = null;
    private RelativeLayout mLayout = null;
    private View mParent = null;
    private Context mContext = null;
    private PopupWindow mPopWindow = null;
    private ISelectCallback mCallback = null;
    private TextView tv_date_pick_cancle;
    private TextView tv_date_pick_confirm;
    private TextView tvDateDialogTitle;

    // 当前年份
    private int year_c = 0;
    /**
     * Current month (0-based) and day of month, captured once in init. Together with year_c they
     * cap the wheel ranges, so no later date can be picked.
     */
    private int moth_c = 0;
    private int day_c = 0;

    /**
     * Selected year, 0-based month and 1-based day, kept in step with mselctDate by the listeners
     * and the update methods.
     */
    private int year_s = 0;
    private int moth_s = 0;
    private int day_s = 0;
    private Calendar mselctDate = null;
    private Calendar mCurrentDate = null;
    YearAdapter yAdapter = null;

    public DatePicker(Context pContext, View pParent) {
        this.mParent = pParent;
        init(pContext);
    }

    // 初始化pop
    private void init(Context pContext) {
        mCurrentDate = Calendar.getInstance();
        year_c = mCurrentDate.get(Calendar.YEAR);
        moth_c = mCurrentDate.get(Calendar.MONTH);
        day_c = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        mselctDate = Calendar.getInstance();
        this.mContext = pContext;
        mLayout = (RelativeLayout) LayoutInflater.from(this.mContext).inflate(R.layout.dialog_wheel_date_picker, null);

        tvDateDialogTitle = mLayout.findViewById(R.id.tvDateDialogTitle);

        tv_date_pick_cancle = mLayout.findViewById(R.id.datepick_cancle);
        tv_date_pick_confirm = mLayout.findViewById(R.id.datepick_confirm);
        wv_year = mLayout.findViewById(R.id.wv_year);
        wv_month = mLayout.findViewById(R.id.wv_month);
        wv_day = mLayout.findViewById(R.id.wv_day);

        mPopWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // An ARGB colour: translucent black that dims everything behind the wheels.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setAnimationStyle(R.style.popupAnimation);
        tv_date_pick_cancle.setOnClickListener(this);
        tv_date_pick_confirm.setOnClickListener(this);
        // 实现一个WheelChangeListener
        OnWheelChangedListener pListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel index i maps to year 1900 + i, which matches YearAdapter's labels.
                year_s = wv_year.getCurrentItem() + 1900;
                mselctDate.set(Calendar.YEAR, year_s);
                updateMonth();
            }
        };
        // 添加事件Listener
        wv_year.addChangingListener(pListener);

        pListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month index is already 0-based like Calendar.MONTH, so it is stored as is;
                // the day index below needs +1.
                moth_s = wv_month.getCurrentItem();
                mselctDate.set(Calendar.MONTH, moth_s);
                updateDay();
            }
        };
        // 添加事件Listener
        wv_month.addChangingListener(pListener);

        pListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day_s = wv_day.getCurrentItem() + 1;
                mselctDate.set(Calendar.DAY_OF_MONTH, day_s);
            }
        };
        // 添加事件Listener
        wv_day.addChangingListener(pListener);
        yAdapter = new YearAdapter();
        wv_year.setViewAdapter(yAdapter);
        // Starts on the last item, which is the current year. year_s is then set directly so that
        // the month and day wheels are built for that year.
        wv_year.setCurrentItem(yAdapter.getItemsCount() - 1);
        year_s = mCurrentDate.get(Calendar.YEAR);
        mselctDate.set(Calendar.YEAR, year_s);
        wv_year.setVisibleItems(3);
        wv_month.setVisibleItems(3);
        wv_day.setVisibleItems(3);
        // Builds the month wheel and, through it, the day wheel, so the picker opens on today.
        updateMonth();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The popup closes on either button; only confirm delivers mselctDate.
        mPopWindow.dismiss();
        switch (v.getId()) {
            case R.id.datepick_confirm:
                if (mCallback != null) {
                    mCallback.onSelect(-1, -1, mselctDate);
                }
                break;
            default:
                break;
        }
        // Reports the click to the Sensors Data analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Moves the wheels to the given instant's year, month and day by index. The year goes first,
     * then month, then day, because when the listeners run, a year change resets month and day and
     * a month change resets day.
     */
    public void setDefaultDate(long timeMillis) {
        Date date = new Date(timeMillis);
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        int y = cl.get(Calendar.YEAR);

        // The month is made 1-based here and turned back into a 0-based index below, so the net
        // index is Calendar.MONTH.
        int m = cl.get(Calendar.MONTH) + 1;

        int d = cl.get(Calendar.DAY_OF_MONTH);

        wv_year.setCurrentItem(y - 1900);
        wv_month.setCurrentItem(m - 1);
        wv_day.setCurrentItem(d - 1);
    }

    /**
     * In the current year the month resets to the current month, otherwise to January. A new
     * adapter is swapped in so the wheel's item count follows the selected year.
     */
    private void updateMonth() {
        moth_s = (year_s == year_c) ? moth_c : 0;
        mselctDate.set(Calendar.MONTH, moth_s);
        wv_month.setViewAdapter(new MothAdapter());
        wv_month.setCurrentItem(moth_s);

        updateDay();
    }

    private void updateDay() {
        // The day resets to today when the current year and month are selected, otherwise to the
        // 1st. The wheel index is the day minus 1.
        day_s = ((year_s == year_c) && (moth_s == moth_c)) ? day_c : 1;
        mselctDate.set(Calendar.DAY_OF_MONTH, day_s);
        wv_day.setViewAdapter(new DayAdapter());
        wv_day.setCurrentItem(day_s - 1);
    }

    public void setData(ISelectCallback pCallback) {
        this.mCallback = pCallback;
    }

    public void show() {
        mPopWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private class YearAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            // One item for each year from 1900 to the current year inclusive.
            return year_c - 1900 + 1;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            if (cachedView == null) {
                cachedView = new TextItemView(mContext);
            }
            ((TextItemView) cachedView).setData((year_c - (getItemsCount() - 1 - index)) + " 年");
            return cachedView;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            if (cachedView == null) {
                cachedView = new TextItemView(mContext);
            }
            ((TextItemView) cachedView).setData("");
            return cachedView;
        }
    }

    private class MothAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            // In the current year only months up to now are offered. moth_c is 0-based, so +1
            // gives the count; for example, moth_c 4 gives five items.
            return (year_c == year_s) ? (moth_c + 1) : 12;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            if (cachedView == null) {
                cachedView = new TextItemView(mContext);
            }
            ((TextItemView) cachedView).setData((index + 1) + " 月");
            return cachedView;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            if (cachedView == null) {
                cachedView = new TextItemView(mContext);
            }

            ((TextItemView) cachedView).setData("");
            return cachedView;
        }
    }

    private class DayAdapter extends AbstractWheelAdapter {

        @Override
        public int getItemsCount() {
            // Days run up to today in the current month, otherwise to the month's length.
            return ((year_c == year_s) && (moth_c == moth_s)) ? day_c : getDaysByYearMonth(year_s, moth_s);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            if (cachedView == null) {
                cachedView = new TextItemView(mContext);
            }
            int day = index + 1;
            ((TextItemView) cachedView).setData(String.valueOf(day) + " 日");
            return cachedView;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            if (cachedView == null) {
                cachedView = new TextItemView(mContext);
            }

            ((TextItemView) cachedView).setData("");
            return cachedView;
        }

    }

    public int getYear_c() {
        return year_c;
    }

    /**
     * The adapters and update methods read year_c on every call, so a new value changes the ranges
     * and the resets from then on.
     */
    public void setYear_c(int year_c) {
        this.year_c = year_c;
    }

    /**
     * month is 0-based. The day is set to the 1st before the month, so a day such as the 31st
     * can't spill into the next month. Rolling DATE back one from the 1st wraps within the month
     * to its last day; for example, February of a leap year gives 29.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.DATE, 1);
        a.set(Calendar.MONTH, month);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

}
