/*
 * Groups the goods offered for delivery and the goods offered in the cinema, together with a flag
 * for delivery to the house and the delivery settings object. It is a Serializable bean whose
 * getters return each field exactly as it was set.
 */
package com.lorvalio.model.entity.sell;

import com.lorvalio.model.entity.home.order.DaDiSellModel;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 外卖卖品Model
 */

public class DaDiDeliverySellModel implements Serializable {

    /**
     * The flag is false when never set, and the class does not tie it to whether deliveryGoods is
     * empty or dispatchingHomeVo is null.
     */
    private boolean enableDeliveryToHouse;//是否到家取餐
    private List<DaDiSellModel> deliveryGoods;//可外卖商品
    private List<DaDiSellModel> cinemaGoods;//影院商品
    private DispatchingHomeVo dispatchingHomeVo;//外卖配置信息

    public boolean isEnableDeliveryToHouse() {
        return enableDeliveryToHouse;
    }

    public void setEnableDeliveryToHouse(boolean enableDeliveryToHouse) {
        this.enableDeliveryToHouse = enableDeliveryToHouse;
    }

    public List<DaDiSellModel> getDeliveryGoods() {
        return deliveryGoods;
    }

    public void setDeliveryGoods(List<DaDiSellModel> deliveryGoods) {
        this.deliveryGoods = deliveryGoods;
    }

    public List<DaDiSellModel> getCinemaGoods() {
        return cinemaGoods;
    }

    public void setCinemaGoods(List<DaDiSellModel> cinemaGoods) {
        this.cinemaGoods = cinemaGoods;
    }

    public DispatchingHomeVo getDispatchingHomeVo() {
        return dispatchingHomeVo;
    }

    public void setDispatchingHomeVo(DispatchingHomeVo dispatchingHomeVo) {
        this.dispatchingHomeVo = dispatchingHomeVo;
    }
}
