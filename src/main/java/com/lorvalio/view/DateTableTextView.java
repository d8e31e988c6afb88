/*
 * Shows one date tab by slicing the model's showDate string into a day-name part, a month part and
 * a day part. setStatus toggles the selected look on its own and does not depend on setData, so
 * callers invoke both.
 */
package com.lorvalio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.session.DaDiSessionDateModel;

/**
 * 影院场次日期
 */
public class DateTableTextView extends LinearLayout {
    private Context mContext;
    private LayoutInflater inflater;
    private View rootView;
    private TextView tvDayName;
    private DinProTextView tvMonth;
    private DinProTextView tvDay;
    private View viewChoosed;

    public DateTableTextView(Context context) {
        super(context);
        this.init(context);
    }

    public DateTableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DateTableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.item_datetable_textview, this);
        tvDayName = (TextView)rootView.findViewById(R.id.tvDayName);
        tvMonth = (DinProTextView) rootView.findViewById(R.id.tvMonth);
        tvDay = (DinProTextView) rootView.findViewById(R.id.tvDay);
        viewChoosed = rootView.findViewById(R.id.viewChoosed);
    }

    public void setData(DaDiSessionDateModel data) {
        if (data == null) {
            return;
        }
        String day = data.getShowDate();
        // The slicing assumes showDate has at least 4 characters and that the day number sits just
        // before its final character; shorter strings make substring throw. For an abstract
        // "abcdefghij" the views show "ab", "cd/" and "hi".
        tvDayName.setText(TextUtils.isEmpty(day) ? "" : day.substring(0, 2));
        tvMonth.setText(TextUtils.isEmpty(day) ? "" : day.substring(2, 4) + "/" );
        tvDay.setText(TextUtils.isEmpty(day) ? "" : day.substring(day.length() - 3, day.length() - 1));
    }

    /**
     * Selection recolours the day name and the day and shows the viewChoosed marker; tvMonth is
     * never recoloured here, so it keeps its layout colour in both states.
     */
    public void setStatus(boolean isChoosed) {
        if (isChoosed) {
            tvDayName.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
            tvDay.setTextColor(mContext.getResources().getColor(R.color.color_4a));
            viewChoosed.setVisibility(VISIBLE);
        } else {
            tvDayName.setTextColor(mContext.getResources().getColor(R.color.tab_color_normal));
            tvDay.setTextColor(mContext.getResources().getColor(R.color.tab_color_normal));
            viewChoosed.setVisibility(GONE);
        }
    }
}
