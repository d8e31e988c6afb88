/*
 * Holds one page of coupon records together with a separate total count field.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券分页
 */
public class DaDiRecieveCouponModel implements Serializable {

    private int total;
    private List<DaDiCouponModel> records;

    public int getTotal() {
        return total;
    }

    public List<DaDiCouponModel> getRecords() {
        return records;
    }
}
