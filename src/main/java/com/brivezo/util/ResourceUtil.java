/*
 * Converts sizes between dp, sp and pixels using the display metrics of the context's resources.
 * It also looks up dimension and color resources and the app's manifest metadata.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 资源与尺寸换算
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results half up. 3 dp at density 1.5 is
        // 4.5, plus 0.5, giving 5. Negative results still truncate toward zero.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // 45 px at density 3.0 is 15.0, plus 0.5, which truncates to 15 dp.
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so the same sp value can give
        // different pixels on the same device.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int dimen2px(Context context, int dimenId) {
        // getDimensionPixelSize rounds the dimension to whole pixels. A non-zero size is never
        // rounded down to 0.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * 带metaData的ApplicationInfo，取不到时返回null
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            // GET_META_DATA fills ApplicationInfo.metaData, so the manifest meta-data entries can
            // be read from the result.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
