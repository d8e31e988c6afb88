/*
 * Thin static wrappers over Umeng's MobclickAgent for custom events and for page tracking of
 * support-library Fragments.
 */
package com.brivezo.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：自定义事件与页面访问
 */
public final class UMeng {

    private UMeng() {
    }

    public static void event(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 页面名取Fragment的类名
     */
    public static void pageStart(Fragment fragment) {
        // Start and end both use the simple class name, so the two calls pair up only when they
        // come from the same Fragment class.
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void pageEnd(Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }
}
