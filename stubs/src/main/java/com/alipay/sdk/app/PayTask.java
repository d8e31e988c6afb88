/*
 * Stand-in for the Alipay SDK, which no registry serves: a payment. There is no Alipay here and no
 * one pays: each payment returns at once with the status in StandInAlipay.resultStatus, "6001"
 * (the user left without paying). Nothing is sent anywhere.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "15.5.5";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = StandInAlipay.resultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", StandInAlipay.memo(status));
        return result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = StandInAlipay.resultStatus;
        return "resultStatus={" + status + "};memo={" + StandInAlipay.memo(status) + "};result={}";
    }

    /**
     * Takes over Alipay cashier pages (hosts under alipay.com) opened in a web view: the payment
     * result goes to the callback on a worker thread and true is returned. Other URLs are left to
     * the web view (false).
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final String status = StandInAlipay.resultStatus;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(status, ""));
            }
        }).start();
        return true;
    }
}
