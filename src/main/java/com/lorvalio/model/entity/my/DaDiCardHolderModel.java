/*
 * Describes a purchasable card bag: code, name, short and rich-text descriptions, usage notes,
 * image, price with its type, a purchase flag and the list of contents. Every field is read-only
 * here.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 卡包
 */
public class DaDiCardHolderModel implements Serializable {

    private String code;//卡包编码
    private String name;
    private String describe;
    private String describeInfo;//详情(富文本)
    private String instructions;//使用说明
    private String imgUrl;
    /**
     * BigDecimal keeps the yuan amount exact, avoiding floating-point rounding in totals.
     */
    private BigDecimal price;//价格(元)
    private int priceType;//价格类型
    /**
     * An int flag, not a boolean; the value meaning buyable is not fixed in this class.
     */
    private int enable;//是否可购买
    private List<DaDiCardHolderDetail> details;//卡包内容

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDescribeInfo() {
        return describeInfo;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getEnable() {
        return enable;
    }

    public List<DaDiCardHolderDetail> getDetails() {
        return details;
    }
}
