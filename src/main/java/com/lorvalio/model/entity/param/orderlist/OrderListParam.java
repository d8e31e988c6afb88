/*
 * Paging parameters for the user's order list in one cinema; page and limit are passed as strings,
 * not numbers.
 */
package com.lorvalio.model.entity.param.orderlist;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 我的订单列表请求参数
 */
public class OrderListParam extends HttpParam {

    private String cinemaCode;
    private String page;
    private String limit;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
