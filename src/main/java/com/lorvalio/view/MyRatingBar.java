/*
 * Rating bar set up in code for display only. init runs after super in every constructor, so its
 * star count, step and indicator mode override any matching XML attributes.
 */
package com.lorvalio.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/**
 * 影片评分星级：5颗星，半星步进，只显示不可拖动
 */
public class MyRatingBar extends AppCompatRatingBar {

    public MyRatingBar(Context context) {
        super(context);
        init();
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setNumStars(5);
        setStepSize(0.5f);
        // Indicator mode ignores user touches, so the rating changes only through setRating from
        // code.
        setIsIndicator(true);
    }
}
