/*
 * Dialog whose only content is a TextView built in code, with a rounded translucent-black
 * background on a transparent window. getInstance builds a centered, undimmed instance with its
 * message and cancel settings. show and showHome post mAutoCancel to the TextView, so the dialog
 * cancels itself after SHOW_TIME. dismiss removes that pending post so it cannot run later.
 */
package com.lorvalio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;

/**
 * 圆角提示框：显示一段文字，停留一会儿后自动取消（触发 OnCancelListener）
 */
public class RoundToastDialog extends Dialog {
    /**
     * 提示停留时间（毫秒）
     */
    private static final int SHOW_TIME = 1500;

    private TextView tv_msg;

    /**
     * Uses cancel rather than dismiss so the OnCancelListener passed to getInstance fires. The
     * isShowing check skips it if the dialog was already closed.
     */
    private final Runnable mAutoCancel = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                cancel();
            }
        }
    };

    public RoundToastDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        tv_msg = new TextView(context);
        tv_msg.setTextColor(Color.WHITE);
        tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_msg.setGravity(Gravity.CENTER);
        int padH = DensityUtil.dipToPx(context, 20);
        int padV = DensityUtil.dipToPx(context, 12);
        tv_msg.setPadding(padH, padV, padH, padV);
        // Limits text to three quarters of the screen width; on a 1080px-wide screen that is
        // 810px, and longer text wraps.
        tv_msg.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
        GradientDrawable bg = new GradientDrawable();
        // Alpha CC (about 80%) over black gives a dark translucent rounded box.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DensityUtil.dipToPx(context, 8));
        tv_msg.setBackgroundDrawable(bg);
        setContentView(tv_msg);
        // A transparent window background leaves only the rounded TextView visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMessage(String msg) {
        tv_msg.setText(msg);
    }

    /**
     * 显示后定时自动取消
     */
    @Override
    public void show() {
        super.show();
        // Removing before posting makes a repeated show restart the 1500ms countdown instead of
        // queuing a second cancel.
        tv_msg.removeCallbacks(mAutoCancel);
        tv_msg.postDelayed(mAutoCancel, SHOW_TIME);
    }

    /**
     * 首页弹窗之上的提示：显示在屏幕下部，不挡住首页活动弹窗的内容，同样定时自动取消
     */
    public void showHome() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With bottom gravity, y is measured up from the bottom edge, so the box sits 100dp above
        // the bottom of the screen.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = DensityUtil.dipToPx(getContext(), 100);
        getWindow().setAttributes(params);
        show();
    }

    @Override
    public void dismiss() {
        // Dialog.cancel ends in dismiss, so this also runs after the auto-cancel and clears any
        // pending post.
        tv_msg.removeCallbacks(mAutoCancel);
        super.dismiss();
    }

    /**
     * 获取一个新的实例对象
     */
    public static RoundToastDialog getInstance(Context context, String msg, boolean isCanCancel,
                                               DialogInterface.OnCancelListener onCancelListener) {
        RoundToastDialog dialog = new RoundToastDialog(context, R.style.RoundProgressDialog_Theme);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        params.dimAmount = 0f;
        dialog.getWindow().setAttributes(params);
        dialog.setMessage(msg);
        dialog.setCancelable(isCanCancel);
        // Outside taps close the dialog only when it is cancelable. setCancelable(false) blocks
        // back and outside taps, but the programmatic auto-cancel still fires.
        if (isCanCancel) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(onCancelListener);
        return dialog;
    }
}
