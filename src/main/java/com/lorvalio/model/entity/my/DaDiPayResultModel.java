/*
 * Holds the response from starting a payment: an order string for Alipay and a WeChat parameter
 * object. Both are read-only.
 */
package com.lorvalio.model.entity.my;

import com.lorvalio.model.entity.home.pay.DaDiWXPay;

import java.io.Serializable;

/**
 * 发起支付的返回
 */
public class DaDiPayResultModel implements Serializable {

    private String aliPayAPPStr;//支付宝orderInfo
    private DaDiWXPay wxAppPayResVo;//微信支付参数

    public String getAliPayAPPStr() {
        return aliPayAPPStr;
    }

    public DaDiWXPay getWxAppPayResVo() {
        return wxAppPayResVo;
    }
}
