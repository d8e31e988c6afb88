/*
 * A LinearLayout that inflates a progress bar and a tip text and switches between a loading state
 * and a no-data state. The constructor reads styled attributes that seed the tip texts, colors,
 * link underline and link scale. Setters can later replace the texts and listener, but they only
 * reach the screen on the next showLoadingProgress or showNoDataTip call. In the no-data state,
 * the first occurrence of the link text inside the tip becomes a clickable, rescaled span. A
 * custom movement method marks that span pressed during touches so it draws a pressed background.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldaza.movie.R;

public class EmptyLayout extends LinearLayout {

    private TextView    tipView;
    private ProgressBar progressBar;

    private CharSequence noDataTip;
    private CharSequence loadingTip;
    private CharSequence noDataLinkText;

    private int tipTextColor;
    private int linkPressedColor;
    private int linkColor;
    private boolean underlineLinks;
    private float linkTextScale;

    private OnClickListener linkClickListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The theme attribute emptyLayoutStyle supplies defaults where the XML leaves an attribute
        // unset. If neither the XML nor the theme sets one, the texts stay null, the tip color is
        // white, the pressed color is transparent, underlining is on and the scale is 1.0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, R.attr.emptyLayoutStyle, 0);
        this.noDataTip = ta.getText(R.styleable.EmptyLayout_elNoDataTip);
        this.loadingTip = ta.getText(R.styleable.EmptyLayout_elLoadingTip);
        this.noDataLinkText = ta.getText(R.styleable.EmptyLayout_elNoDataLinkText);
        this.tipTextColor = ta.getColor(R.styleable.EmptyLayout_elTipTextColor, Color.WHITE);
        this.linkPressedColor = ta.getColor(R.styleable.EmptyLayout_elLinkPressedColor, Color.TRANSPARENT);
        // The link color falls back to the tip color, so the tip color must be read first.
        this.linkColor = ta.getColor(R.styleable.EmptyLayout_elLinkColor, tipTextColor);
        this.underlineLinks = ta.getBoolean(R.styleable.EmptyLayout_elUnderlineLinks, true);
        this.linkTextScale = ta.getFloat(R.styleable.EmptyLayout_elLinkTextScale, 1.0f);
        // recycle hands the array back to the framework, so ta must not be touched after this.
        ta.recycle();

        // Runs after the attributes are read because it applies tipTextColor to the inflated text
        // view.
        initViews();
    }

    private void initViews() {
        // With a non-null root, the two-argument inflate attaches the layout to this view. That is
        // why the findViewById calls below can locate the children.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_prl_empty_layout, this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setTextColor(tipTextColor);
    }

    public void setLinkClickListener(OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Like the other setters, this only stores the value; text already on screen changes on the
     * next show call.
     */
    public void setLoadingTip(CharSequence loadingTip) {
        this.loadingTip = loadingTip;
    }

    public void setNoDataTip(CharSequence noDataTip) {
        this.noDataTip = noDataTip;
    }

    /**
     * The link only becomes clickable if linkText appears inside noDataTip; otherwise the tip is
     * shown as plain text.
     */
    public void setNoDataTip(CharSequence noDataTip, CharSequence linkText, OnClickListener clickListener) {
        this.noDataTip = noDataTip;
        this.noDataLinkText = linkText;
        this.linkClickListener = clickListener;
    }

    /**
     * Forces the whole layout visible and shows the spinner. A null or empty loadingTip falls back
     * to the default loading string resource.
     */
    public void showLoadingProgress() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(loadingTip)) {
            tipView.setText(loadingTip);
        } else {
            tipView.setText(R.string.msg_loading_default);
        }
    }

    public void showNoDataTip() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // GONE rather than INVISIBLE, so the spinner takes no space while the tip is shown.
        progressBar.setVisibility(View.GONE);

        // A null or empty tip falls back to a fixed built-in message.
        if (!TextUtils.isEmpty(noDataTip)) {
            // 设置链接字样可点击
            if (!TextUtils.isEmpty(noDataLinkText)
                    && noDataTip.toString().contains(noDataLinkText.toString())) {
                SpannableString spannableString = new SpannableString(noDataTip);
                // Only the first occurrence is linked. For example, with tip "No data, retry" and
                // link "retry", linkIndex is 9 and linkEnd is 9 + 5 = 14, so the spans cover
                // characters 9 to 13.
                int linkIndex = noDataTip.toString().indexOf(noDataLinkText.toString());
                int linkEnd = linkIndex + noDataLinkText.length();
                // The listener is captured now, so a later setLinkClickListener has no effect on
                // this span until showNoDataTip runs again.
                LinkClickableSpan span = new LinkClickableSpan(linkPressedColor, linkClickListener);
                spannableString.setSpan(span, linkIndex, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(linkTextScale), linkIndex, linkEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A TextView only dispatches ClickableSpan clicks when it has a link movement
                // method; this one also toggles the pressed flag.
                tipView.setMovementMethod(new ChangeBackgroundMovementMethod(span));
                tipView.setText(spannableString);
            } else {
                tipView.setText(noDataTip);
            }
        } else {
            tipView.setText("还未获取到数据，请稍后重试");
        }
    }

    /**
     * A non-static inner class, so it reads the outer linkColor and underlineLinks each time it
     * draws, while pressedColor is fixed when the span is created.
     */
    private class LinkClickableSpan extends ClickableSpan {

        private int              pressedColor;
        private boolean          pressed;
        private OnClickListener  clickListener;

        public LinkClickableSpan(int pressedColor, OnClickListener listener) {
            this.pressedColor = pressedColor;
            this.clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        public void setPressed(boolean val) {
            this.pressed = val;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
            ds.setUnderlineText(underlineLinks);
            // The pressed state is drawn as a background fill behind the link text and cleared
            // back to transparent otherwise.
            if (pressed) {
                ds.bgColor = pressedColor;
            } else {
                ds.bgColor = Color.TRANSPARENT;
            }
        }
    }

    /**
     * Holds the one span created in showNoDataTip.
     */
    private class ChangeBackgroundMovementMethod extends LinkMovementMethod {

        private LinkClickableSpan span;

        public ChangeBackgroundMovementMethod(LinkClickableSpan span) {
            this.span = span;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // The span is marked pressed on any ACTION_DOWN in the text view, not only on touches
            // over the span, since no position is checked here.
            if (action == MotionEvent.ACTION_DOWN) {
                if (span != null)
                    span.setPressed(true);
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (span != null)
                    span.setPressed(false);
            }
            // The parent class does the hit-testing and calls the span's onClick when ACTION_UP
            // lands on it.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
