/*
 * A ClickableSpan that draws its text in a chosen colour, or in the paint's link colour, with no
 * underline, and on click starts the stored Intent from the stored Context when one was given.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击文字无下划线的{@link android.text.style.ClickableSpan}
 * 
 * <p>可以设置文字颜色及所要启动的Intent
 */
public class NoUnderClickableSpan extends ClickableSpan {

    /**
     * With no Intent stored, clicking this span does nothing; passing -1 as textColor keeps the
     * link colour.
     */
    public NoUnderClickableSpan(int textColor, Context context){
        if(textColor != -1){
            this.textColor = textColor;
        }
        this.context = context;
    }

    public NoUnderClickableSpan(int textColor, Context context, Intent intent){
        if(textColor != -1){
            this.textColor = textColor;
        }
        this.context = context;
        this.intent = intent;
    }

    public NoUnderClickableSpan(Context context, Intent intent){
        this(-1, context, intent);
    }

    @Override
    public void onClick(View widget) {
        if(intent != null){
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if(textColor == -1){
            ds.setColor(ds.linkColor);
        }else{
            ds.setColor(textColor);
        }

        ds.setUnderlineText(false);
    }

    private Context context;
    private Intent intent;
    /**
     * -1 means no colour was chosen, so updateDrawState falls back to ds.linkColor.
     */
    int textColor = -1;
}
