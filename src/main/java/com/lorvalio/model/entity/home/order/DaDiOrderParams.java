/*
 * Carries the coupons and the single equity chosen for an order as a Serializable bean; both start
 * null, and getSelectedCoupon returns the stored list itself, so edits to it change this object.
 */
package com.lorvalio.model.entity.home.order;

import com.lorvalio.model.entity.my.DaDiCouponModel;

import java.io.Serializable;
import java.util.List;

public class DaDiOrderParams implements Serializable {

    private List<DaDiCouponModel> selectedCoupon;
    private DaDiEquityModel selectedEquity;

    public List<DaDiCouponModel> getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(List<DaDiCouponModel> selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public DaDiEquityModel getSelectedEquity() {
        return selectedEquity;
    }

    public void setSelectedEquity(DaDiEquityModel selectedEquity) {
        this.selectedEquity = selectedEquity;
    }
}
