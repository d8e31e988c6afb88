/*
 * Callback for the recharge page: an amount option reports its position, and a keypad key reports
 * its text.
 */
package com.lorvalio.business.my.interfacemy;

/**
 * 充值金额选择、数字键盘输入
 */
public interface IClickRechargeType {
    void clickRechageType(int position);

    void clickKeyBoard(String key);
}
