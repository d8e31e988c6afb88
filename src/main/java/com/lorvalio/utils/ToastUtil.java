/*
 * Shows toasts through one shared static Toast. Each call cancels the toast held in that field,
 * builds a new one from an application context, sets its text and shows it, so a new message
 * replaces the old one rather than waiting behind it. Empty text or a null BaseApplication context
 * ends a call early. Every method catches Exception and prints it, so failures do not reach the
 * caller.
 */
package com.lorvalio.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lorvalio.app.BaseApplication;

public class ToastUtil {

    /**
     * Holds the last toast built by any method, so show, showCenter and showToast all replace one
     * another's messages.
     */
    private static Toast mToast;

    /**
     * 显示字符串资源对应的Toast
     */
    public static void show(int messageId) {
        try {
            // Resolves the resource through the application context and hands the text to
            // show(String); a failed lookup is caught here.
            show(BaseApplication.getAppContext().getResources().getString(messageId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (BaseApplication.getAppContext() == null) {
                return;
            }
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG);
            } else {
                // Cancels the visible toast before replacing it. Because a new Toast is built on
                // each call, gravity set by the centered variants never carries over into this
                // one.
                mToast.cancel();
                mToast = Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG);
            }
            mToast.setText(message);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCenter(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (BaseApplication.getAppContext() == null) {
                return;
            }
            // Same flow as show(String), except the new toast is centered before it is shown.
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG);
            } else {
                mToast.cancel();
                mToast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG);
            }
            mToast.setText(text);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text, int duration) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Returns when the application context is null. The toast is built from the passed
            // context's application context, so the static toast keeps no activity alive.
            if (BaseApplication.getAppContext() == null) {
                return;
            }
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), text, duration);
            } else {
                mToast.cancel();
                mToast = Toast.makeText(context.getApplicationContext(), text, duration);
            }
            mToast.setText(text);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定时长居中显示Toast
     */
    public static void show(String text, int duration) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (BaseApplication.getAppContext() == null) {
                return;
            }
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), text, duration);
            } else {
                mToast.cancel();
                mToast = Toast.makeText(BaseApplication.getAppContext(), text, duration);
            }
            mToast.setText(text);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Toast
     */
    public static void show(int message, int duration) {
        try {
            // Unlike the other overloads, this one has no empty-text or null-context check. The
            // int goes to makeText and setText as a string resource id, so an unknown id ends in
            // the catch block.
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), message, duration);
            } else {
                mToast.cancel();
                mToast = Toast.makeText(BaseApplication.getAppContext(), message, duration);
            }
            mToast.setText(message);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
