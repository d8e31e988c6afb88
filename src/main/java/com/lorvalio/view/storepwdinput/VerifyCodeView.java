/*
 * Shows a row of six boxes, with one dot for each digit typed. A transparent EditText is stacked
 * over the row in the same RelativeLayout and takes the real input. On every text change, the
 * EditText text is copied into inputContent and the dots are redrawn. The listener is then told
 * whether six digits are present. Focus changes of the EditText go to the same listener. The
 * listener is optional and may be set at any time; changes made before it is set only update the
 * dots.
 */
package com.lorvalio.view.storepwdinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;

/**
 * 6位支付密码输入框：一排6个格子显示已输入的位数（以圆点代替），
 * 实际输入由覆盖在上面的透明EditText接收。输满6位回调 inputComplete，否则回调 invalidContent。
 */
public class VerifyCodeView extends RelativeLayout {
    /**
     * This one value sets the number of boxes, the length filter cap and the threshold for
     * inputComplete, so changing it changes all three together.
     */
    private static final int MAX_LENGTH = 6;

    private EditText editText;
    private TextView[] textViews;
    /**
     * Holds the EditText text after the last change; it starts as "" so getEditContent never
     * returns null before any input.
     */
    private String inputContent = "";
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        textViews = new TextView[MAX_LENGTH];
        // Box height in px; the EditText is given the same height so it covers the row exactly.
        int boxSize = DensityUtil.dipToPx(context, 44);
        int gap = DensityUtil.dipToPx(context, 6);
        for (int i = 0; i < MAX_LENGTH; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTextColor(getResources().getColor(R.color.color_4a));
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            // Math.max keeps the border at least 1px wide even if dipToPx returns 0.
            box.setStroke(Math.max(1, DensityUtil.dipToPx(context, 1)), getResources().getColor(R.color.color_c6));
            box.setCornerRadius(DensityUtil.dipToPx(context, 4));
            tv.setBackgroundDrawable(box);
            // Width 0 with weight 1 splits the row equally among the six boxes; only boxes after
            // the first get a left margin, so gaps appear between boxes but not at the edges.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxSize, 1);
            if (i > 0) {
                params.leftMargin = gap;
            }
            container.addView(tv, params);
            textViews[i] = tv;
        }
        // The row is added first, so the EditText added after it lies on top and receives the
        // touches.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at six characters, so the length check in the watcher sees
        // at most 6.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background, a hidden cursor and no long-click menu keep the real
        // EditText invisible, so only the dots show.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, boxSize);
        addView(editText, editParams);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs for every insertion and deletion, paste included.
                inputContent = editable.toString();
                showCode();
                if (inputCompleteListener != null) {
                    // Example: typing the sixth digit calls inputComplete, and deleting one
                    // (length 5) calls invalidContent; each digit typed before the sixth also
                    // calls invalidContent.
                    if (inputContent.length() >= MAX_LENGTH) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (inputCompleteListener != null) {
                    inputCompleteListener.editFocusChange(hasFocus);
                }
            }
        });
    }

    /**
     * 已输入的位显示圆点，其余为空
     */
    private void showCode() {
        for (int i = 0; i < MAX_LENGTH; i++) {
            // Example: with inputContent "123", boxes 0 to 2 get a dot and boxes 3 to 5 are
            // cleared.
            textViews[i].setText(i < inputContent.length() ? "●" : "");
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Exposes the real input, for example to request focus or clear it; clearing runs the watcher,
     * which calls invalidContent.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 获取输入的内容
     */
    public String getEditContent() {
        // Returns the cached copy, which matches the EditText text as of its last change.
        return inputContent;
    }

    public interface InputCompleteListener {
        /**
         * 输满6位
         */
        void inputComplete();

        /**
         * 内容不足6位（含删除）
         */
        void invalidContent();

        /**
         * 输入框焦点变化
         */
        void editFocusChange(boolean hasFocus);
    }
}
