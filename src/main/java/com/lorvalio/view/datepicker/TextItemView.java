/*
 * A single-line wheel item that shows its text centred at 16sp in a colour from a resource, with
 * ten dip of padding above and below; setData only sets the text.
 */
package com.lorvalio.view.datepicker;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;

/**
 * 日期滚轮中的一项：居中显示一行文字
 */
public class TextItemView extends AppCompatTextView {

    public TextItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(getResources().getColor(R.color.color_4a));
        int pad = DensityUtil.dipToPx(context, 10);
        setPadding(0, pad, 0, pad);
    }

    public void setData(String text) {
        setText(text);
    }
}
