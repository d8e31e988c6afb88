/*
 * Vertical letter index. setLetterList builds the letters, onDraw splits the height into one equal
 * slot per letter, and dispatchTouchEvent maps the touch Y to a slot. While pressed, the bar is
 * shaded and the chosen letter is drawn highlighted and bold. Each change is reported to the
 * listener and shown in the overlay. Release or cancel clears the choice and hides the overlay.
 * mChoose is shared by drawing and touch handling, with -1 meaning no letter.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.cinema_select.DaDiCityAndCinemaModel;
import com.lorvalio.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引条：字母取自城市拼音首字母，按住滑动时回调当前字母并在浮层显示
 */
public class SideLetterBar extends View {
    private List<String> mLetters = new ArrayList<>();
    /**
     * Index into mLetters of the highlighted letter, or -1 when nothing is pressed.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint();
    private boolean mShowBg = false;
    private OnLetterChangedListener mOnLetterChangedListener;
    private TextView mOverlay;

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置浮层：触摸时显示当前字母
     */
    public void setOverlay(TextView overlay) {
        this.mOverlay = overlay;
    }

    /**
     * 按城市列表顺序取出不重复的拼音首字母
     */
    public void setLetterList(List<DaDiCityAndCinemaModel> cities) {
        mLetters = new ArrayList<>();
        if (cities != null) {
            for (DaDiCityAndCinemaModel city : cities) {
                String letter = PinyinUtils.getFirstLetter(city.getPinyin());
                // Letters keep their first-appearance order from the city list and are not sorted:
                // cities starting B, A, B give [B, A]. Empty first letters are skipped.
                if (!TextUtils.isEmpty(letter) && !mLetters.contains(letter)) {
                    mLetters.add(letter);
                }
            }
        }
        // The old index may not fit the new list, so the highlight is cleared.
        mChoose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBg) {
            // Light translucent black shading, drawn only while a finger is down.
            canvas.drawColor(Color.parseColor("#1F000000"));
        }
        int size = mLetters.size();
        if (size == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: height 520 with 26 letters gives 20px slots. Pixels left over from an
        // uneven split go unused at the bottom.
        int singleHeight = height / size;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < size; i++) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            // 12sp is capped at 80% of the slot height so letters do not overlap on a short bar.
            mPaint.setTextSize(Math.min(textSize, singleHeight * 0.8f));
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.tab_select_color : R.color.color_7b));
            mPaint.setFakeBoldText(i == mChoose);
            String letter = mLetters.get(i);
            float xPos = width / 2f - mPaint.measureText(letter) / 2f;
            // Baseline = slot center - (descent + ascent) / 2. Ascent is negative, so this centers
            // the glyphs vertically. Example: slot 20, i = 2 gives center 50; ascent -11 and
            // descent 3 give +4, so the baseline is 54.
            float yPos = singleHeight * i + singleHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(letter, xPos, yPos, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int size = mLetters.size();
        if (size == 0) {
            // With no letters, touches go through normal View dispatch and are not consumed here.
            return super.dispatchTouchEvent(event);
        }
        final int action = event.getAction();
        // Fraction of height times count: y 130 on a 520px bar with 26 letters gives 0.25 * 26 =
        // 6.5, so slot 6. Out-of-range values from touches below the bar are ignored below.
        final int index = (int) (event.getY() / getHeight() * size);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mShowBg = true;
                // The listener and overlay fire only when the slot changes, so moving within one
                // letter does not repeat callbacks.
                if (index != mChoose && index >= 0 && index < size) {
                    mChoose = index;
                    String letter = mLetters.get(index);
                    if (mOnLetterChangedListener != null) {
                        mOnLetterChangedListener.onLetterChanged(letter);
                    }
                    if (mOverlay != null) {
                        mOverlay.setVisibility(VISIBLE);
                        mOverlay.setText(letter);
                    }
                }
                // Redraws on every down and move so the shading shows even when the letter is
                // unchanged.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mShowBg = false;
                mChoose = -1;
                if (mOverlay != null) {
                    mOverlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Consumes every event while letters exist, so this view keeps receiving the moves and the
        // final up.
        return true;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.mOnLetterChangedListener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
