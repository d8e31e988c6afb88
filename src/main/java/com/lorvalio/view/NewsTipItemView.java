/*
 * Horizontal row built entirely in code: a number TextView at its natural width, then a content
 * TextView filling the rest after a 4dp gap. Both use 14sp text in color_4a, with 5dp vertical
 * padding. setData fills both views.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;

/**
 * 公告弹窗中的一条：左侧序号，右侧公告内容
 */
public class NewsTipItemView extends LinearLayout {
    private TextView tvNum;
    private TextView tvContent;

    public NewsTipItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setPadding(0, DensityUtil.dipToPx(context, 5), 0, DensityUtil.dipToPx(context, 5));

        tvNum = new TextView(context);
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvNum.setTextColor(getResources().getColor(R.color.color_4a));
        addView(tvNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(getResources().getColor(R.color.color_4a));
        // Width 0 with weight 1 gives the content all remaining width, so long text wraps instead
        // of pushing the number aside.
        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = DensityUtil.dipToPx(context, 4);
        addView(tvContent, contentParams);
    }

    /**
     * @param num     序号，从1开始
     * @param content 公告内容
     */
    public void setData(int num, String content) {
        // Example: num 3 shows as "3."; the number is not checked.
        tvNum.setText(num + ".");
        tvContent.setText(content);
    }
}
