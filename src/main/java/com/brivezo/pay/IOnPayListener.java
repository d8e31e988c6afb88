package com.brivezo.pay;

/**
 * Receives the outcome of a payment; PayHelper reports unsupported payments with success false.
 */
public interface IOnPayListener {

    /**
     * 支付操作结束回调。
     * @param payment 支付类型
     * @param success 支付是否成功
     * @param msg 支付信息描述
     */
    void onPayFinished(Payment payment, boolean success, String msg);
}
