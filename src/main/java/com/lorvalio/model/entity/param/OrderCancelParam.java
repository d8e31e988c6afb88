/*
 * Request parameters for cancelling an order, identified by a cinema code and a bill code.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 取消订单请求参数
 */
public class OrderCancelParam extends HttpParam {

    private String cinemaCode;
    private String billCode;//订单号

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }
}
