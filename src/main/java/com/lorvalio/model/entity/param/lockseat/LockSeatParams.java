/*
 * Request parameters for locking seats and placing an order: the cinema code, the buyer's phone
 * number, whether zoned pricing applies, and one SeatGoodsListParams entry per seat. The class
 * only offers setters, and every field stays at its default until its setter runs.
 */
package com.lorvalio.model.entity.param.lockseat;

import com.lorvalio.utils.httputil.HttpParam;

import java.util.List;

/**
 * 锁座下单请求参数
 */
public class LockSeatParams extends HttpParam {

    private String cinemaCode;
    private String phoneNo;
    private boolean existsAreasPrice;//是否分区定价
    private List<SeatGoodsListParams> seatGoodsAddList;//座位

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setExistsAreasPrice(boolean existsAreasPrice) {
        this.existsAreasPrice = existsAreasPrice;
    }

    public void setSeatGoodsAddList(List<SeatGoodsListParams> seatGoodsAddList) {
        this.seatGoodsAddList = seatGoodsAddList;
    }
}
