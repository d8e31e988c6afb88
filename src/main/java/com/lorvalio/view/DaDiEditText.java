/*
 * EditText that stops its parents from intercepting touches while its own content can scroll, so
 * dragging scrolls the text and not the outer container.
 */
package com.lorvalio.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多行输入框：内容超出高度可以上下滚动时，触摸期间不让外层滚动控件拦截事件
 */
public class DaDiEditText extends AppCompatEditText {

    public DaDiEditText(Context context) {
        super(context);
    }

    public DaDiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaDiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Direction 1 checks for room to scroll down and -1 for room to scroll up; a field with no
        // overflow leaves parents free to intercept.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            int action = event.getAction();
            // True on down and move blocks interception up the ancestor chain; up and cancel pass
            // false to release it.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
