/*
 * Read-only details of a claimed coupon: a usage note, validity text, a link for using it, and the
 * shops where it applies, each an EquityShopModel with its own distance text.
 */
package com.lorvalio.model.entity.action;

import java.io.Serializable;
import java.util.List;

/**
 * 已领取的异业券详情
 */
public class TransBizCouponDetailModel implements Serializable {

    private String goodsNote;//使用说明
    private String workTime;//有效期
    private String otherUrl;//去使用链接
    private List<EquityShopModel> shopList;//适用门店

    public String getGoodsNote() {
        return goodsNote;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public List<EquityShopModel> getShopList() {
        return shopList;
    }
}
