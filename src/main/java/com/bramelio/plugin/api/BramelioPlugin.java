/*
 * Starts an Alipay payment from a server-signed order string and hands the outcome back as
 * ResponseParams. The receiver must be set with setCallResultReceiver before pay is called. The
 * blocking PayTask call runs on a new thread, and the result is posted back through a main-looper
 * Handler. toResponseParams turns Alipay's resultStatus into the plugin's two-digit codes.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

/**
 * 支付插件：用服务器签好的订单信息发起支付宝支付，结果转为ResponseParams回调给接收者（主线程）。
 * 接收者须为Activity，支付界面由它打开。
 */
public class BramelioPlugin {

    private static final String RESP_SUCCESS = "00";
    private static final String RESP_FAIL = "01";
    private static final String RESP_CANCEL = "02";
    private static final String RESP_UNKNOWN = "03";

    /**
     * pay copies this field once per call, so setting another receiver later does not redirect a
     * payment already under way.
     */
    private ReceivePayResult receiver;

    private BramelioPlugin() {
    }

    private static class InstanceHolder {
        private static final BramelioPlugin instance = new BramelioPlugin();
    }

    public static BramelioPlugin getInstance() {
        return InstanceHolder.instance;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * @param signInfo 服务器返回的已签名订单信息
     */
    public void pay(final String signInfo) {
        final ReceivePayResult target = receiver;
        final Activity activity = (Activity) target;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until Alipay returns its result string, which is why the call
                // runs off the main thread.
                String result = new PayTask(activity).pay(signInfo, true);
                final ResponseParams params = toResponseParams(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onBramelioTransResult(params);
                    }
                });
            }
        }).start();
    }

    /**
     * 支付宝结果 "resultStatus={9000};memo={...};result={...}"：9000成功，6001取消，8000/6004处理中，其他失败
     */
    static ResponseParams toResponseParams(String result) {
        String status = getValue(result, "resultStatus");
        ResponseParams params = new ResponseParams();
        params.respMsg = getValue(result, "memo");
        if ("9000".equals(status)) {
            params.respCode = RESP_SUCCESS;
        } else if ("6001".equals(status)) {
            params.respCode = RESP_CANCEL;
        } else if ("8000".equals(status) || "6004".equals(status)) {
            params.respCode = RESP_UNKNOWN;
        } else {
            params.respCode = RESP_FAIL;
            // Only the failure branch sets errorCode, to the raw status. For example, "4000" gives
            // respCode "01" with errorCode "4000", and a missing status gives errorCode "".
            params.errorCode = status;
        }
        return params;
    }

    private static String getValue(String result, String key) {
        if (result == null) {
            return "";
        }
        for (String part : result.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                // For the part "memo={paid}" and the key memo, the substring skips key.length()+2
                // characters for "={" and drops the closing brace, giving "paid". A value
                // containing ';' is split across parts, matches nothing and yields "".
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return "";
    }
}
