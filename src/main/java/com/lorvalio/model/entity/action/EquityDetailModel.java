/*
 * Read-only details of one benefit: name, picture, usage note, claim limits and the shops where it
 * applies. getApplyRage maps the scope code to a label with the same switch as DaDiTransBizModel,
 * while getApplyRageInt returns the raw code.
 */
package com.lorvalio.model.entity.action;

import java.io.Serializable;
import java.util.List;

/**
 * 权益详情
 */
public class EquityDetailModel implements Serializable {

    private String goodsName;
    private String goodsPic;
    private String goodsNote;//使用说明
    private int applyRage;//适用范围(1:全部可用,2:U+会员专享)
    private int limitCount;//可领取次数
    private int useCount;//已领取次数
    /**
     * Returned as stored, so an absent list is null rather than empty.
     */
    private List<EquityShopModel> shopList;//适用门店

    /**
     * 适用范围文案
     */
    public String getApplyRage() {
        // Any code other than 1 or 2 gives an empty string.
        switch (applyRage) {
            case 1:
                return "全部可用";
            case 2:
                return "U+会员专享";
            default:
                return "";
        }
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getGoodsNote() {
        return goodsNote;
    }

    public int getApplyRageInt() {
        return applyRage;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public List<EquityShopModel> getShopList() {
        return shopList;
    }
}
