/*
 * Callback with no parameters that a dialog uses to report that its button was tapped.
 */
package com.lorvalio.business.home.interfc;

/**
 * 弹窗中按钮点击（关闭明细等）
 */
public interface IClickOrderDetailInfo {
    void clickBtn();
}
