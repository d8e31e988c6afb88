/*
 * A loading dialog that shows a progress spinner, with an optional icon and message, built in code
 * from one inflated layout. The constructors run init to inflate the views and install them as the
 * content, and the setters then switch the message, the default loading label and the icon between
 * visible and gone. The static getInstance factories build a ready dialog: they pick a theme,
 * centre and dim the window, and apply the message, icon, cancel behaviour and size. Zero passed
 * for an icon, style, width or height means that setting is skipped or the default is kept.
 */
package com.lorvalio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.common.UICommon;

/**
 * 圆形转圈的加载框，可以显示图标、文字
 */
public class RoundProgressDialog extends Dialog {
    private ImageView iv_icon;
    private TextView tv_msg;
    private TextView tv_jiazai;
    private ViewGroup vg_container;
    private ProgressBar progressBar;

    private RotateAnimation anim;

    public RoundProgressDialog(Context context) {
        super(context);
        init(context);
    }

    public RoundProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Both constructors call this after super, so the dialog's context exists before the inflation
     * and every view field is filled before any setter can run.
     */
    private void init(Context context) {
        anim = UICommon.getRotateAnimationForLoop(context);
        vg_container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.applib_view_round_progress, null);
        tv_msg = (TextView) vg_container.findViewById(R.id.tv_msg);
        iv_icon = (ImageView) vg_container.findViewById(R.id.iv_icon);
        tv_jiazai = (TextView) vg_container.findViewById(R.id.tv_jiazai);
        progressBar = (ProgressBar) vg_container.findViewById(R.id.progressBar);

        // The icon starts hidden and the spinner visible, so a dialog with no setIcon call shows
        // only the spinner.
        iv_icon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        setContentView(vg_container);
    }

    /**
     * 获取提示的文字控件
     */
    public TextView getMessageView() {
        return tv_msg;
    }

    /**
     * 设置提示文字，如果内容为空，则隐藏文字内容并显示默认的加载文字
     */
    public void setMessage(String msg) {
        // The message and the default loading label take turns: an empty or null message shows the
        // label, and any other text replaces it.
        if (TextUtils.isEmpty(msg)) {
            tv_msg.setText("");
            tv_msg.setVisibility(View.GONE);
            tv_jiazai.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setText(msg);
            tv_msg.setVisibility(View.VISIBLE);
            tv_jiazai.setVisibility(View.GONE);
        }
    }

    /**
     * 获取图标控件
     */
    public ImageView getIconView() {
        return iv_icon;
    }

    /**
     * 设置图标
     */
    public void setIcon(int iconRes) {
        iv_icon.setImageResource(iconRes);
        // The icon is shown as soon as an image is given, because init leaves it gone.
        if (iv_icon.getVisibility() != View.VISIBLE) {
            iv_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置layout大小
     */
    public void setLayoutParams(int width, int height) {
        // Zero keeps the current dimension, so setLayoutParams(300, 0) changes only the width and
        // leaves the height as the layout set it.
        ViewGroup.LayoutParams lp = vg_container.getLayoutParams();
        if (width != 0) {
            lp.width = width;
        }
        if (height != 0) {
            lp.height = height;
        }
    }

    @Override
    public void dismiss() {
        // Any animation still attached to the icon is removed once the dialog has closed.
        super.dismiss();
        iv_icon.clearAnimation();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 获取一个新的实例对象
     */
    public static RoundProgressDialog getInstance (Context context, String msg, boolean isCanCancel,
                                                   DialogInterface.OnCancelListener onCancelListener) {
        return getInstance(context, msg, isCanCancel, onCancelListener, 0, 0, 0, 0);
    }

    /**
     * 获取一个新的实例对象
     */
    public static RoundProgressDialog getInstance(Context context, String msg, boolean isCanCancel,
                                                  DialogInterface.OnCancelListener onCancelListener, int iconResId,
                                                  int styleResId, int layoutWidth, int layoutHeight) {
        // Style 0, which the short factory always passes, selects the library's default
        // round-progress theme.
        if (styleResId == 0) {
            styleResId = R.style.RoundProgressDialog_Theme;
        }
        RoundProgressDialog dialog = new RoundProgressDialog(context, styleResId);
        dialog.setTitle("");
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        // With no message the text view is hidden here, and the default label keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        } else {
            // 如果没有内容则不显示
            dialog.getMessageView().setVisibility(View.GONE);
        }
        if (iconResId != 0) {
            dialog.setIcon(iconResId);
        }
        dialog.setCancelable(isCanCancel);
        // Touching outside closes the dialog only when it is cancelable; otherwise that setting is
        // left unchanged.
        if (isCanCancel) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(onCancelListener);
        if (layoutWidth != 0 || layoutHeight != 0) {
            dialog.setLayoutParams(layoutWidth, layoutHeight);
        }

        return dialog;
    }
}
