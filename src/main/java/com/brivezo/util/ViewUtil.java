/*
 * Inflates a layout resource without a parent, so the view is not attached and the root's layout_
 * attributes are not applied.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * View辅助
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
