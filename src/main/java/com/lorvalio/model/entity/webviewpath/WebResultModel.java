/*
 * Page navigation info sent back from an H5 page: a code, the target page path and its query
 * parameters as a string map, all read through getters only.
 */
package com.lorvalio.model.entity.webviewpath;

import java.io.Serializable;
import java.util.Map;

/**
 * H5回传的页面跳转信息
 */
public class WebResultModel implements Serializable {

    private String code;
    private String baseUrl;//页面路径
    private Map<String,String> query;//页面参数

    public String getCode() {
        return code;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String,String> getQuery() {
        return query;
    }
}
