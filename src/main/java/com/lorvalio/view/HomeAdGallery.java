/*
 * Subclass of HomeAdGalleryNew that adds nothing; its three constructors pass straight to the
 * parent, so it behaves the same and can be inflated from XML under this name.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页广告轮播：与 HomeAdGalleryNew 相同的循环滑动、自动切换与点击跳转
 */
public class HomeAdGallery extends HomeAdGalleryNew {

    public HomeAdGallery(Context context) {
        super(context);
    }

    public HomeAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
