/*
 * Request parameters asking whether an order needs real-name purchase, identified by cinema code,
 * cinema uid and bill code; all fields are write-only.
 */
package com.lorvalio.model.entity.param.confirmorder;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 是否需要实名购票的请求参数
 */
public class RealBuyParam extends HttpParam {

    private String cinemaCode;
    private String cinemaUid;
    private String billCode;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }
}
