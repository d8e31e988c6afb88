/*
 * Hides the soft keyboard on every touch event that reaches this layout, whether a press, move or
 * release, before the event goes on to the children; setAutoHideKeyboardEnabled switches this off.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class DaDiLinearLayout extends LinearLayout {

    private Context mContext = null;
    private boolean isAutoHideEnabled = true; // Auto hide soft input is enabled by default

    public DaDiLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public DaDiLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setAutoHideKeyboardEnabled(boolean enabled) {
        isAutoHideEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoHideEnabled) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses this view's window token, so it closes the keyboard for the window holding this
            // layout.
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
