/*
 * Sends a server-signed order to the Alipay SDK on a new worker thread and reads resultStatus and
 * memo from the text it returns. It then posts the outcome through a main-looper handler to the
 * pay listener, reporting success only for status 9000.
 */
package com.brivezo.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payer;
import com.brivezo.pay.Payment;

/**
 * 支付宝支付：用服务器签好的订单信息（sign_info）调起支付宝，结果在主线程回调。
 * 支付宝返回 "resultStatus={9000};memo={...};result={...}"，9000为支付成功。
 */
public class AlipayPayer extends Payer {

    private static final String STATUS_SUCCESS = "9000";

    public AlipayPayer(Activity activity, Payment payment) {
        super(activity, payment);
    }

    @Override
    public void pay(final PayResult payResult) {
        // Bound to the main looper, so the listener callback runs on the main thread rather than
        // on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay waits until the payment flow ends, which is why it runs off the main
                // thread.
                String result = new PayTask(mActivity).pay(payResult.sign_info, true);
                final String status = getValue(result, "resultStatus");
                final String memo = getValue(result, "memo");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFinished(mPayment, STATUS_SUCCESS.equals(status), memo);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Example: for the part resultStatus={9000} and the key resultStatus, the part starts with the
     * 14-character prefix resultStatus={ and ends with a brace, so the text between them is 9000.
     * A null result or no matching part gives an empty string.
     */
    private static String getValue(String result, String key) {
        if (result == null) {
            return "";
        }
        for (String part : result.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return "";
    }
}
