/*
 * Lays out the full text with a StaticLayout at the current content width and compares its line
 * count with getMaxLines. It keeps the result in a flag and calls notifyChange only when the
 * result flips. The check runs after each layout and each text change. displayAll and hide change
 * the line limit, run the check again, then report onChanged.
 */
package com.lorvalio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

/**
 * 可展开/收起的多行文本：判断全文是否超出当前最大行数，超出状态变化时通知监听
 */
public class CheckOverSizeTextView extends AppCompatTextView {
    /**
     * Starts false, so the first check calls notifyChange only if the text overflows.
     */
    private boolean isOverSize = false;
    private OnOverSizeChangedListener onOverSizeChangedListener;

    public CheckOverSizeTextView(Context context) {
        super(context);
    }

    public CheckOverSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckOverSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 布局完成后按实际宽度检查是否超出最大行数
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Checked after super.onLayout so getWidth already holds the new bounds.
        checkOverSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout the width is 0, so this call returns early and the check in
        // onLayout does the work.
        checkOverSize();
    }

    private void checkOverSize() {
        // Compound padding covers padding plus any compound drawables, which leaves the width the
        // text actually wraps in.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        // Uses the same paint and spacing as the view, so the lines break the same way, but with
        // no line limit, so the full text length is measured.
        StaticLayout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // Example: 5 lines with maxLines 3 is over; after displayAll the limit is
        // Integer.MAX_VALUE, so the result becomes false.
        boolean over = layout.getLineCount() > getMaxLines();
        if (over != isOverSize) {
            isOverSize = over;
            if (onOverSizeChangedListener != null) {
                onOverSizeChangedListener.notifyChange(over);
            }
        }
    }

    /**
     * 全文是否超出当前的最大行数
     */
    public boolean isOverSize() {
        return isOverSize;
    }

    /**
     * 展开显示全部内容
     */
    public void displayAll() {
        setMaxLines(Integer.MAX_VALUE);
        checkOverSize();
        if (onOverSizeChangedListener != null) {
            onOverSizeChangedListener.onChanged(false);
        }
    }

    /**
     * 收起到 maxLine 行
     */
    public void hide(int maxLine) {
        // Example: hide(3) on a 5-line text makes isOverSize true again before onChanged(true) is
        // sent.
        setMaxLines(maxLine);
        checkOverSize();
        if (onOverSizeChangedListener != null) {
            onOverSizeChangedListener.onChanged(true);
        }
    }

    public void setOnOverLineChangedListener(OnOverSizeChangedListener onOverSizeChangedListener) {
        this.onOverSizeChangedListener = onOverSizeChangedListener;
    }

    public interface OnOverSizeChangedListener {
        /**
         * 展开/收起后回调
         *
         * @param isHide true 为已收起
         */
        void onChanged(boolean isHide);

        /**
         * 是否超出最大行数发生变化
         */
        void notifyChange(boolean isOver);
    }
}
