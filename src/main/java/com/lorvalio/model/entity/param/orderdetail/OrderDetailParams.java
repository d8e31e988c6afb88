/*
 * Request parameters for fetching one order's details. The order is identified by cinema code,
 * cinema, bill code and phone number, and a version flag is sent with them. All fields are
 * write-only strings that start as null.
 */
package com.lorvalio.model.entity.param.orderdetail;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 订单详情请求参数
 */
public class OrderDetailParams extends HttpParam {

    private String cinemaCode;
    private String cinema;
    private String billCode;
    private String phoneNo;
    private String versionFlag;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
    }
}
