/*
 * One sell item inside an order, with names, a description, a purchase count kept as text and a
 * refunded count as an int. getSaleNumInt turns the text count into a number, so it can be set
 * against rejectNum: for example "3" and 1 leave 2.
 */
package com.lorvalio.model.entity.home.order;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 订单中的卖品
 */
public class DaDiAppOrderGoodsVOs implements Serializable {

    private String goodsName;
    private String merName;//商品名称
    private String merDesc;//商品描述
    private String saleNum;//购买数量
    private int rejectNum;//已退数量

    /**
     * 购买数量转为int，为空或不是数字时为0
     */
    public int getSaleNumInt() {
        // TextUtils.isEmpty is true for both null and "", so neither one reaches parseInt.
        if (TextUtils.isEmpty(saleNum)) {
            return 0;
        }
        try {
            // Trimming first lets " 3 " parse to 3; "3.0", "abc", or a value beyond int range such
            // as "3000000000" throws NumberFormatException and yields 0.
            return Integer.parseInt(saleNum.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMerName() {
        return merName;
    }

    public String getMerDesc() {
        return merDesc;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public int getRejectNum() {
        return rejectNum;
    }
}
