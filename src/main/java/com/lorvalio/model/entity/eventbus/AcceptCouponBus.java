/*
 * Event carrying the claimed benefit and its list position; only the position can be read from
 * outside.
 */
package com.lorvalio.model.entity.eventbus;

import com.lorvalio.model.entity.action.DaDiTransBizModel;

/**
 * 领取权益成功
 */
public class AcceptCouponBus {

    private DaDiTransBizModel model;
    private int position;

    public AcceptCouponBus(DaDiTransBizModel model, int position) {
        this.model = model;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
