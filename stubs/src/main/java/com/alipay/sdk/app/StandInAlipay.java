/*
 * Part of the stand-in for the Alipay SDK, which no registry serves (not an Alipay API class): the
 * outcome of every stand-in payment. It is "6001" (the user left without paying). No main-code
 * path changes it; only a test may set it.
 */
package com.alipay.sdk.app;

public final class StandInAlipay {

    /** resultStatus of every payment; set only by tests. */
    public static String resultStatus = "6001";

    private StandInAlipay() {
    }

    static String memo(String status) {
        if ("9000".equals(status)) {
            return "";
        } else if ("6001".equals(status)) {
            return "用户中途取消";
        } else if ("8000".equals(status)) {
            return "正在处理中";
        }
        return "订单支付失败";
    }
}
