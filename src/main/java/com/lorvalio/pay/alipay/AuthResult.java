/*
 * Parses the map returned by an Alipay authorization call. The constructor takes resultStatus and
 * result from the map, then splits result on "&" and pulls auth_code and result_code from the
 * pairs. The getters only read back what the constructor found, and any value that was absent
 * stays null.
 */
package com.lorvalio.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：authV2 返回的 Map，result 为 "k1=v1&k2=v2" 形式，从中取 result_code 与 auth_code
 */
public class AuthResult {

    private String resultStatus;//结果码，9000为成功
    private String result;
    private String resultCode;//业务结果码，200为授权成功
    private String authCode;//授权码

    /**
     * @param removeBrackets 取值时是否去掉两端的双引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        // Without a result string there is nothing to split, so resultCode and authCode stay null;
        // a null map returns even earlier and leaves every field null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String value : result.split("&")) {
            if (value.startsWith("auth_code=")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            } else if (value.startsWith("result_code=")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        // Example: for header "auth_code=" and data auth_code="abc", the value is "abc" with its
        // quotes, and removeBrackets strips them to give abc. A lone quote is kept, because the
        // length check needs at least two characters.
        String value = data.substring(header.length());
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
