/*
 * Plays an add-to-cart effect: a temporary icon is added to the RelativeLayout over the source
 * image, flown along an arc to the cart view over 500 ms, and removed when the flight ends. A
 * ValueAnimator drives the path through an evaluator whose horizontal speed and vertical
 * acceleration are precomputed from the views' window positions. A 250 ms CountDownTimer
 * separately pops the cart view with a scale animation halfway through the flight.
 */
package com.lorvalio.view.caranimation;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvalio.R;

public class AddCartAnimation {

    public static void AddToCart(final ImageView mImageView, View mCartView, final Context context,final RelativeLayout relativeLayout,int time) {

        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageView.getWidth(),
                mImageView.getHeight());

        imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_add_sell));
        int[] parentLocation = new int[2];
        relativeLayout.getLocationInWindow(parentLocation);
        int startLoc[] = new int[2];
        mImageView.getLocationInWindow(startLoc);
        final int endLoc[] = new int[2];
        mCartView.getLocationInWindow(endLoc);

        // Margins are measured from the layout's content box, so the layout's window position and
        // padding are subtracted to put the icon exactly over the source image.
        params.leftMargin = startLoc[0] - parentLocation[0]-relativeLayout.getPaddingLeft();
        params.topMargin = startLoc[1] - parentLocation[1]-relativeLayout.getPaddingTop();
        relativeLayout.addView(imageView, params);
        // 动画移动的X距离
        int xspeed = endLoc[0] - startLoc[0]
                + mCartView.getWidth() / 2 - mImageView.getWidth() / 2;
        // The horizontal distance aims the icon's center at the cart's center, while the vertical
        // distance is between the two top edges.
        final float yspeed = (float) (endLoc[1] - startLoc[1]);


        // This is float division, so the remainder is kept. For example, 250 / 100 gives 2.5, so
        // the icon travels the full 250 px.
        final float x = (float) xspeed / time;

        // y is the vertical acceleration: the icon starts moving up at the horizontal speed |x|
        // and is pulled down to land on yspeed. For xspeed 250, yspeed 400 and time 100, x is 2.5,
        // y is (400+250)/100/100*2 = 0.13, and at fraction 1 the height is 0.13*10000/2 - 250 =
        // 400.
        final float y;
        if (x > 0) {
            y = ((yspeed + x * time) / time / time) * 2;
        } else {
            y = ((yspeed - x * time) / time / time) * 2;
        }
        final ValueAnimator animator = new ValueAnimator();
        // The real duration is fixed; time only scales the evaluator's parameter and cancels out
        // of the end point.
        animator.setDuration(500);
        animator.setObjectValues(new PointF(0, 0));
        animator.setEvaluator(new TypeEvaluator<PointF>() {

            // animator估值器的演算

            @Override
            public PointF evaluate(float fraction, PointF startValue,
                                   PointF endValue) {
                // Start and end values are ignored; the point depends on the fraction alone.
                PointF point = new PointF();
                point.x = x * fraction * time;
                if (x > 0) {
                    point.y = y * (time * fraction) * (time * fraction) / 2 - x
                            * fraction * time;
                } else {
                    point.y = y * (time * fraction) * (time * fraction) / 2 + x
                            * fraction * time;
                }
                return point;
            }
        });

        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();

                // Translation is relative to the margin-placed start, so (0,0) sits over the
                // source image.
                imageView.setTranslationX(point.x);
                imageView.setTranslationY(point.y);
            }
        });

        final ScaleAnimation scaleAnimation;
        // Grows the cart to 1.2 times about its center; with no fill-after it returns to normal
        // size when the animation ends.
        scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画持续时间
        scaleAnimation.setDuration(500);
        //设置重播的次数
        scaleAnimation.setRepeatCount(0);
        CountDownTimer timer;
        timer = new CountDownTimer(250, 250) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                mCartView.setAnimation(scaleAnimation);
                mCartView.startAnimation(scaleAnimation);

            }

        };
        timer.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the icon keeps repeated taps from piling copies into the layout.
                relativeLayout.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

}
