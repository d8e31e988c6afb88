/*
 * Request parameters for refunding a ticket order: the cinema both by code and by uid, the order
 * number and the schedule code. Every field is a string that stays null until its setter runs.
 */
package com.lorvalio.model.entity.param.orderdetail;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 退票请求参数
 */
public class ReturnOrderParam extends HttpParam {

    private String cinemaCode;
    private String cinemaUid;
    private String orderNo;
    private String planCode;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }
}
