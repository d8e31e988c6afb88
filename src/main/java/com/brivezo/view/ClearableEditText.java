/*
 * An EditText that paints a clear icon at its right edge while it is focused and holds text, and
 * empties the text when that area is tapped. On draw, it lazily computes the icon bounds and a
 * wider touch rectangle. It then widens the right padding by the icon width plus a margin so text
 * does not run under the icon, and restores the original padding once the text is empty. Replacing
 * the drawable marks the layout dirty, so the bounds are recomputed on the next draw.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.beldaza.movie.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClearableEditText extends EditText {

    private Drawable clearDrawable;

    /**
     * Carries the pressed state from the down event to the up event that performs the clear.
     */
    private AtomicBoolean clearPressed = new AtomicBoolean();

    /**
     * clearBounds is where the icon is drawn; touchArea is the hit rectangle, reaching inset
     * pixels left of the icon and the full height to the right edge.
     */
    private Rect clearBounds = new Rect();
    private Rect touchArea = new Rect();

    private boolean focused;
    private boolean layoutDirty;

    // Save the EditText's padding right.
    private int savedPaddingRight = -1;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);
        clearDrawable = a.getDrawable(R.styleable.ClearableEditText_cetClearDrawable);
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.lib_cias_input_clear);
        }
        a.recycle();

        // make sure we can get focus
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private int dpToPx(int dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6 dp at density 2 gives 12.
        return (int) (dp * scale + 0.5f);
    }

    private void applyTextPadding() {
        // Reserve room on the right for the clear button while there is text.
        if (length() > 0) {
            int inset = dpToPx(6);
            int paddingRight = savedPaddingRight;
            if (paddingRight < inset) {
                paddingRight = inset;
            }
            // Right padding becomes max(saved, inset) + icon width + inset: with inset 12, saved 0
            // and a 24 px icon, 12 + 24 + 12 = 48.
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight + clearBounds.width() + inset, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), savedPaddingRight, getPaddingBottom());
        }
    }

    private void computeClearBounds() {
        int inset = dpToPx(6);
        int horizontalInset = inset << 1;

        int width = getWidth();
        int height = getHeight();

        int iWidth = clearDrawable.getIntrinsicWidth();
        int iHeight = clearDrawable.getIntrinsicHeight();

        // Evaluates to the intrinsic height when the width is nonzero.
        int d = (iWidth * iHeight) / iWidth;

        // Caps the icon so it leaves an inset above and below: a 48 px tall view with inset 12
        // allows 24, so a 40x40 icon becomes 24x24.
        if (d > height - horizontalInset) {
            d = height - horizontalInset;
            iWidth = (iWidth * d) / iHeight; // Fix width to match height.
        }

        int paddingRight = savedPaddingRight;
        if (paddingRight == -1) { // If they didn't enter right padding, save current padding value for later calcs!
            paddingRight = getPaddingRight();
            savedPaddingRight = paddingRight;
        }

        if (paddingRight < inset) {
            paddingRight = inset;
        }

        // Places the icon flush against the right padding, which is at least inset, and centers it
        // vertically.
        final int right = width - (paddingRight) - iWidth;
        final int top = (height - d) / 2;

        clearBounds.set(right, top, right + iWidth, top + d);
        touchArea.set(right - inset, 0, (width), height);
    }

    private void clearText() {
        setText("");
    }

    void markLayoutDirty() {
        layoutDirty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clearDrawable != null) {
            // Normally this only happens once.Check the booleans first to quickly exit...
            if ((layoutDirty || clearBounds.width() <= 0 || clearBounds.height() <= 0)) {
                // computeClearBounds must run before applyTextPadding so savedPaddingRight is
                // captured from the unmodified padding.
                computeClearBounds();
                layoutDirty = false;
            }
            applyTextPadding();

            if (focused && getText().length() > 0) {
                // The canvas is translated by the text's horizontal scroll, so adding scrollX
                // keeps the icon at the visible right edge.
                int scrollX = getScrollX();
                clearDrawable.setBounds(clearBounds.left + scrollX, clearBounds.top, scrollX + clearBounds.right, clearBounds.bottom);
                clearDrawable.draw(canvas);
            }
        }

        // Drawing the icon first places the text above it.
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.focused = focused;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && isFocused()) {
            int x, y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getX();
                    y = (int) event.getY();

                    // Returning true keeps this view receiving the rest of the gesture, so the up
                    // arrives here and the superclass never sees the down.
                    if (touchArea.contains(x, y)) {
                        clearPressed.set(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (clearPressed.get()) {
                        // Clears on up wherever the finger lifted, as long as the down was inside
                        // touchArea.
                        clearText();
                        clearPressed.set(false);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearPressed.set(false);
                    break;
            }
        }

        // If the superclass throws, the stack trace is printed and the event is reported as
        // consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Change the clear button,
     *
     * @param resId
     */
    public void setClearButton(int resId) {
        clearDrawable = getResources().getDrawable(resId);
        if (clearDrawable != null) {
            clearDrawable.getIntrinsicWidth();
        }

        // Forces computeClearBounds on the next draw so the new icon size is used.
        markLayoutDirty();
    }

    /**
     * Change the clear button,
     *
     * @param drawable
     */
    public void setClearButton(Drawable drawable) {
        this.clearDrawable = drawable;

        markLayoutDirty();
    }

}
