/*
 * Supplies a wheel with its item count and item views, plus optional views for the slots past
 * either end; when getEmptyItem returns null, the wheel uses a blank placeholder.
 */
package com.lorvalio.view.datepicker.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器：提供条目数量、每项的View，以及列表两端之外的空白项
 */
public abstract class AbstractWheelAdapter {

    /**
     * 条目数量
     */
    public abstract int getItemsCount();

    /**
     * 第 index 项的View，cachedView 为可复用的旧View（可能为 null）
     */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 列表两端之外占位的空白项，默认没有
     */
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return null;
    }
}
