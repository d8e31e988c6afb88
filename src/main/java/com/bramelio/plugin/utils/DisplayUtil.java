/*
 * Reads the system Resources' display metrics rather than an activity's.
 */
package com.bramelio.plugin.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算，使用系统的DisplayMetrics
 */
public class DisplayUtil {

    /**
     * dp转为整数像素，四舍五入
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest. At density 1.5, 3 dp gives 4.5 + 0.5 =
        // 5 px, and 10 dp gives 15.5 cast to 15.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * 屏幕尺寸，[0]为宽，[1]为高
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
