/*
 * Hides the soft keyboard for an activity's focused view, or, after a delay, focuses an EditText
 * and asks for the keyboard to be shown.
 */
package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘辅助
 */
public final class Utility {

    private Utility() {
    }

    public static void hideSoftInputWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 延迟delay毫秒后让editText获得焦点并弹出软键盘
     */
    public static void showSoftInputWindow(final Context context, final EditText editText, long delay) {
        // The Handler uses the main looper, so the runnable runs on the UI thread whatever thread
        // calls this. The delay gives the view time to be attached. The runnable holds context and
        // editText until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT is a soft request that the system may decline.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }
}
