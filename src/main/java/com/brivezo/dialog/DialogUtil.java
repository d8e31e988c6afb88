package com.brivezo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * 只有一个按钮的提示框
     */
    public static void showDialog(Context context, String message, String positiveText,
                                  DialogInterface.OnClickListener positiveListener) {
        showDialog(context, message, positiveText, positiveListener, null, null);
    }

    /**
     * 两个按钮的提示框，negativeText为null时不显示第二个按钮；按钮点击后对话框关闭
     */
    public static void showDialog(Context context, String message, String positiveText,
                                  DialogInterface.OnClickListener positiveListener, String negativeText,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }
}
