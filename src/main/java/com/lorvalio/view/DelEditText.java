/*
 * An EditText with a search icon on the left and a clear icon on the right once it has text. An
 * internal TextWatcher refreshes the icons after each change and forwards all three callbacks to
 * an optional DelEditTextChangedListener, which is how outside code listens. Releasing a touch on
 * the right edge empties the text, which runs the watcher again and removes the clear icon.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvalio.R;

/**
 * 带清除功能的EditText
 */

public class DelEditText extends AppCompatEditText {
    private Context mContext;
    private Drawable imgClear, imgSearch;
    DelEditTextChangedListener mDelEditTextChangedListener;

    /**
     * The only constructor takes an AttributeSet, so the view is built as when inflated from XML.
     */
    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        imgClear = mContext.getResources().getDrawable(R.mipmap.ic_delete);
        imgSearch = mContext.getResources().getDrawable(R.mipmap.city_search);


        // init sets no icons itself; they first appear after the text first changes.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mDelEditTextChangedListener != null){
                    mDelEditTextChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDelEditTextChangedListener != null){
                    mDelEditTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icons are updated before the outside listener runs, so the listener already
                // sees the current icon state.
                setDrawable();
                if (mDelEditTextChangedListener != null){
                    mDelEditTextChangedListener.afterTextChanged(s);
                }

            }
        });
    }


    /**
     * 设置清除按钮图标
     */
    private void setDrawable() {
        // The search icon stays in every state; only the right slot switches between empty and
        // imgClear.
        if (this.length() < 1)
            setCompoundDrawablesWithIntrinsicBounds(imgSearch, null, null, null);
        else
            setCompoundDrawablesWithIntrinsicBounds(imgSearch, null, imgClear, null);
    }

    /**
     * 1.getX(),getY()获取是控件相对于自身左上角坐标
     * 2.getRawX(), getRawY()获取控件相对于移动设备左上角坐标（屏幕左上角）
     * 3.getLeft(),getTop()获取是当前控件四个点距离其父类控件的相对距离
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imgClear != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // The hit area is the rightmost 100 pixels of the visible rectangle over its full
                // height; a visible rect from x 20 to 700 gives a strip from 600 to 700.
                rect.left = rect.right - 100;
                if (rect.contains(x, y)) {
                    setText("");
                }
            }
        }
        // The event is passed to super even after clearing, so focus and cursor handling still
        // run.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    public interface DelEditTextChangedListener{
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public DelEditTextChangedListener getDelEditTextChangedListener() {
        return mDelEditTextChangedListener;
    }

    public void setDelEditTextChangedListener(DelEditTextChangedListener delEditTextChangedListener) {
        this.mDelEditTextChangedListener = delEditTextChangedListener;
    }
}
