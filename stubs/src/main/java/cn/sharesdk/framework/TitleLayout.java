/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the title bar of its
 * sign-in page.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleLayout extends LinearLayout {

    public TitleLayout(Context context) {
        super(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
