/*
 * Builds view animations that are shared across screens.
 */
package com.lorvalio.common;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 界面公共方法
 */
public class UICommon {

    /**
     * 绕中心无限匀速旋转的动画（加载中图标）
     */
    public static RotateAnimation getRotateAnimationForLoop(Context context) {
        // Pivot values of 0.5 relative to the view itself put the rotation centre at the view's
        // middle.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 1000 ms. INFINITE with RESTART and a linear interpolator jumps from
        // 360 back to 0 with no easing, so the spin keeps an even speed.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
