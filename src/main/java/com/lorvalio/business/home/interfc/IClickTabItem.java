package com.lorvalio.business.home.interfc;

/**
 * 日期 tab 点击
 */
public interface IClickTabItem {
    void clickTabItem(int position);
}
