/*
 * Builds the about screen in code rather than from a layout. It is a vertical, horizontally
 * centred column with 24 dp padding, showing the app name at 20 sp and the version from
 * Configurators. A tappable phone row is added only when MovieApp.sServiceTel is non-empty.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.beldaza.movie.R;

/**
 * 关于：应用名称、版本号和客服电话（点击拨打）。
 */
public class AboutActivity extends BaseActivityCommonTitle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp2px(24);
        content.setPadding(padding, padding, padding, padding);

        TextView nameView = addText(content, getString(R.string.app_name));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addText(content, "版本：" + Configurators.getAppVersionName(mContext));

        if (!TextUtils.isEmpty(MovieApp.sServiceTel)) {
            TextView telView = addText(content, "客服电话：" + MovieApp.sServiceTel);
            telView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again at tap time and every non-digit is removed before
                    // dialling, so "12-34 56" is dialled as "123456".
                    ActivityController.awakenDialApplication(mContext, MovieApp.sServiceTel.replaceAll("\\D", ""));
                }
            });
        }
        setContentView(content);
    }

    /**
     * Adds one full-width row with centred 15 sp text and 8 dp vertical padding. It returns the
     * view so onCreate can enlarge the name row and attach the dial listener to the phone row.
     */
    private TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp2px(8), 0, dp2px(8));
        parent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
