/*
 * Request parameters for the seat-selection notice: a film code and a screen code, set through
 * setters.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 选座页公告请求参数
 */
public class NoticeParam extends HttpParam {

    private String filmCode;
    private String screenCode;//影厅编码

    public void setFilmCode(String filmCode) {
        this.filmCode = filmCode;
    }

    public void setScreenCode(String screenCode) {
        this.screenCode = screenCode;
    }
}
