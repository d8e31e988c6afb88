/*
 * ImageView whose checked field drives both its selected state and its tint; setChecked updates
 * all three together. A click flips the state, plays the scale animation only when the new state
 * is checked, and then notifies the listener.
 */
package com.brivezo.view.shinebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 可选中的图片按钮：点击切换选中状态，选中时图片点亮（橙色），showAnim播放一次放大闪亮的动画。
 */
public class ShineButton extends ImageView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    private static final int CHECKED_COLOR = Color.parseColor("#FF8800");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");

    private boolean checked;
    private OnCheckedChangeListener listener;

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick even when no OnClickListener is set.
        setClickable(true);
        // Starts with the normal tint, since checked starts out false.
        applyCheckedColor();
    }

    @Override
    public boolean performClick() {
        // super runs any OnClickListener before the toggle, so that listener still sees the old
        // state.
        boolean handled = super.performClick();
        setChecked(!checked);
        if (checked) {
            showAnim();
        }
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        return handled;
    }

    /**
     * Changes only the state and tint; the animation and the listener are triggered only by
     * clicks.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        applyCheckedColor();
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 播放点亮动画
     */
    public void showAnim() {
        // Scales from 60% to full size around the center; an overshoot tension of 3 makes it swell
        // past full size before settling within 400 ms.
        ScaleAnimation shine = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        shine.setDuration(400);
        shine.setInterpolator(new OvershootInterpolator(3f));
        startAnimation(shine);
    }

    private void applyCheckedColor() {
        // ImageView's single-color setColorFilter uses SRC_ATOP, so the image's colors become the
        // tint while its alpha is kept.
        setColorFilter(checked ? CHECKED_COLOR : NORMAL_COLOR);
    }
}
