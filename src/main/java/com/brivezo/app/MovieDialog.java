/*
 * Dialog base with the app's alert style and window animation; subclasses size it with
 * setLayout(rate), e.g. 0.8 on a 1080-pixel-wide display gives width 864 with height wrapping
 * content.
 */
package com.brivezo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.beldaza.movie.R;

public class MovieDialog extends Dialog{

    public MovieDialog(Context context) {
        super(context, R.style.Style_AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimStyle(R.style.Animation_AlertDialog);
    }

    protected void setAnimStyle(int animStyle){
       if(getWindow() != null){
           getWindow().setWindowAnimations(animStyle);
       }
    }
    protected void setLayout(double rate){
        // Uses the default display width in pixels; the fractional product is truncated by the int
        // casts in setLayout(double, double).
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        setLayout(width * rate, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    protected void setLayout(double w, double h){
        getWindow().setLayout((int)w, (int)h);
    }


}
