/*
 * Pairs the current selection of sell items with a flag marking whether the change came from the
 * item detail view; both are set only by the constructor.
 */
package com.lorvalio.model.entity.eventbus;

import com.lorvalio.model.entity.home.order.DaDiSellModel;

import java.util.List;

/**
 * 已选卖品变化
 */
public class SellDataChangeBus {

    private List<DaDiSellModel> sellData;
    private boolean detail;//是否来自卖品详情

    public SellDataChangeBus(List<DaDiSellModel> sellData, boolean detail) {
        // The list reference is stored without copying, so later edits to that list show through
        // getSellData.
        this.sellData = sellData;
        this.detail = detail;
    }

    public List<DaDiSellModel> getSellData() {
        return sellData;
    }

    public boolean isDetail() {
        return detail;
    }
}
