/*
 * Holds the delivery description and the service radius in kilometres as a BigDecimal; both are
 * exposed only through getters.
 */
package com.lorvalio.model.entity.sell;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 卖品外卖配置
 */
public class DispatchingHomeVo implements Serializable {

    private String deliveryText;//配送说明
    private BigDecimal serviceArea;//配送范围(公里)

    public String getDeliveryText() {
        return deliveryText;
    }

    public BigDecimal getServiceArea() {
        return serviceArea;
    }
}
