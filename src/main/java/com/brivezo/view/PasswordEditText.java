/*
 * An EditText that draws a fixed-length password box: a rounded outer border, a white inner
 * outline, vertical lines that split the width into passwordLength equal cells, and one filled dot
 * per entered character. The constructor reads sizes and colours from the PasswordInputView styled
 * attributes into fields and paints. Each setter updates its field, and the matching paint where
 * there is one, then calls invalidate. onTextChanged keeps textLength in step with the text, so
 * onDraw knows how many dots to draw.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.beldaza.movie.R;

/**
 * 密码输入框，按位绘制格子与圆点
 */
public class PasswordEditText extends EditText {

    /**
     * Pixels by which the white inner rectangle is shrunk on each side of the view bounds.
     */
    private final int inset = 5;

    private int borderColor;
    private int passwordColor;
    private int passwordLength;
    private float borderWidth;
    private float borderRadius;
    private float passwordWidth;
    private float passwordRadius;

    /**
     * Number of characters currently entered, refreshed in onTextChanged; onDraw draws this many
     * dots.
     */
    private int textLength;

    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();

        // 解析自定义属性
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        // Attributes missing from the layout default to transparent colours, zero sizes and a
        // passwordLength of 0.
        try {
            borderColor = a.getColor(R.styleable.PasswordInputView_pivBorderColor, Color.TRANSPARENT);
            borderWidth = a.getDimension(R.styleable.PasswordInputView_pivBorderWidth, 0);
            borderRadius = a.getDimension(R.styleable.PasswordInputView_pivBorderRadius, 0);

            passwordLength = a.getInt(R.styleable.PasswordInputView_pivPasswordLength, 0);
            passwordColor = a.getColor(R.styleable.PasswordInputView_pivPasswordColor, Color.TRANSPARENT);
            passwordWidth = a.getDimension(R.styleable.PasswordInputView_pivPasswordWidth, 0);
            passwordRadius = a.getDimension(R.styleable.PasswordInputView_pivPasswordRadius, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        // passwordWidth sets the stroke width of the dot paint; passwordRadius is the dot radius.
        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        RectF rect = new RectF(0, 0, w, h);

        // 绘制外边框
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);

        // 覆盖内边框背景
        RectF bgRect = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
        // Still in STROKE style, so this draws a white rounded outline 5 pixels inside the border.
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(bgRect, borderRadius, borderRadius, borderPaint);

        // 恢复边框画笔
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // 绘制格子
        for (int i = 1; i < passwordLength; i++) {
            // This uses integer arithmetic. With w = 300 and passwordLength = 6, lines fall at x =
            // 50, 100, 150, 200 and 250, giving 6 cells; starting at 1 keeps lines off the outer
            // edges.
            float x = w * i / passwordLength;
            canvas.drawLine(x, 0, x, h, borderPaint);
        }

        // 绘制字符
        float y = h / 2 ;
        // Half a cell width, also by integer division: 300 / 6 / 2 = 25, so dot i is centred at 50
        // * i + 25, e.g. i = 2 at x = 125.
        float centerOffset = w / passwordLength / 2;

        for(int i = 0; i < textLength; i++){
            float x = w *i / passwordLength + centerOffset;
            canvas.drawCircle(x, y, passwordRadius, passwordPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // 更新输入个数并重新绘制
        textLength = text.toString().length();
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);

        invalidate();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        passwordPaint.setColor(passwordColor);

        invalidate();
    }

    /**
     * 设置密码框输入个数
     * @param passwordLength
     */
    public void setPasswordLength(int passwordLength) {
        // Only the field changes; onDraw recomputes the cell lines and dot centres from it on the
        // next draw.
        this.passwordLength = passwordLength;

        invalidate();
    }

    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;

        invalidate();
    }

    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;

        passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }
}
