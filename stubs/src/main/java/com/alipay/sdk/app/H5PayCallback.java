/*
 * Stand-in for the Alipay SDK, which no registry serves: the callback of a payment started from a
 * web page.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
