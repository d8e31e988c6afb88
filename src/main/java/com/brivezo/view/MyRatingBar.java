/*
 * Shows five equal-width star ImageViews in a row. setStar sets each star to full, half or off
 * from a float rating. Clicking star n sets and reports rating n, but only after a listener has
 * been set. Half stars show the "on" image at half alpha.
 */
package com.brivezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分条：setStar显示星级（可有半星，按整星显示时四舍五入）；点击第n颗星时评分变为n并通知监听器。
 */
public class MyRatingBar extends LinearLayout {

    /**
     * The listener always gets a whole number from 1 to 5, passed as a float.
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // count fixes each star's rating value for its click listener.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setAdjustViewBounds(true);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, clicks do nothing, so the bar only displays a rating.
                    if (onRatingChangeListener != null) {
                        setStar(count);
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
            });
            stars[i] = star;
            // Width 0 with weight 1 gives each star one fifth of the bar's width.
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Every star starts in the off state.
        setStar(0);
    }

    /**
     * 设置后点击星星可以评分
     */
    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    /**
     * 显示星级，例如3.5显示四颗亮星中的最后一颗为半亮
     */
    public void setStar(float starCount) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // fill is how much of star i the rating covers. For 3.5, stars 0 to 2 get 1 or more
            // and show full, star 3 gets 0.5 and shows half, and star 4 gets -0.5 and shows off.
            // 3.4 shows three full stars, and ratings above 5 fill all five.
            float fill = starCount - i;
            if (fill >= 1f) {
                stars[i].setImageResource(android.R.drawable.btn_star_big_on);
                // Alpha is set in every branch, so a star dimmed by an earlier half rating returns
                // to full opacity.
                stars[i].setAlpha(1f);
            } else if (fill >= .5f) {
                stars[i].setImageResource(android.R.drawable.btn_star_big_on);
                stars[i].setAlpha(.5f);
            } else {
                stars[i].setImageResource(android.R.drawable.btn_star_big_off);
                stars[i].setAlpha(1f);
            }
        }
    }
}
