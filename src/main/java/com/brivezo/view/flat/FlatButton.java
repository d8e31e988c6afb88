/*
 * On Android 5.0 and later, removes the press animator and elevation so pressing casts no shadow;
 * earlier versions have neither.
 */
package com.brivezo.view.flat;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平按钮：没有按下时的阴影和升起动画，外观完全由背景决定。
 */
public class FlatButton extends Button {

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
            setElevation(0);
        }
    }
}
