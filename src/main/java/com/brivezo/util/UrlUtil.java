/*
 * Appends query parameters to a URL, replacing any existing parameters with the same key.
 */
package com.brivezo.util;

import java.util.Map;

/**
 * URL拼接
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * 把参数拼接到url之后，例如 ("http://a/b", {x=1}) 为 "http://a/b?x=1"，已有"?"时用"&"连接。
     * 值为null的参数按空字符串拼接。url中已有的同名参数被新值替换（如登录后重新拼接用户信息）。
     */
    public static String spliceUrl(String url, Map<String, String> params) {
        // A null url is treated as "", so the result starts with "?".
        if (url == null) {
            url = "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            StringBuilder kept = new StringBuilder(url.substring(0, query + 1));
            for (String pair : url.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                // Empty pairs from "&&" or a trailing "&" are dropped. Keys are compared as they
                // appear in the URL, without decoding.
                if (pair.length() > 0 && !params.containsKey(key)) {
                    kept.append(pair).append('&');
                }
            }
            url = kept.toString();
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            // Keys are appended as they are. Only values are URL-encoded, and null values become
            // "". Parameters follow the map's iteration order.
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(TextUtil.encodeUTF8(entry.getValue()));
        }
        return sb.toString();
    }
}
