/*
 * Takes the resultStatus and result entries out of a raw payment result map and ignores all other
 * keys.
 */
package com.lorvalio.model.entity.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的 Map 中的 resultStatus 与 result
 */
public class PayResult {

    private String resultStatus;//结果码，9000为支付成功
    private String result;//支付结果信息

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals matches keys exactly, so a key that is missing or spelled differently
        // leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
