/*
 * Delivery details for an order's sell items: status, recipient name and phone, address and room
 * number, delivery time text, fee and a separate contact number, all read-only.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 卖品配送信息
 */
public class HomeDeliveryResVo implements Serializable {

    private int deliveryStatus;//配送状态
    private String customerName;//收货人
    /**
     * customerPhone and contactNo are separate fields, and neither is derived from the other.
     */
    private String customerPhone;
    private String deliveryAddress;
    private String deliveryRoomNumber;//门牌号
    private String deliveryDateStr;//送达时间
    /**
     * Compare this amount with compareTo rather than equals, because equals also compares scale:
     * new BigDecimal("5.0").equals(new BigDecimal("5")) is false.
     */
    private BigDecimal deliveryAmount;//配送费(元)
    private String contactNo;//联系电话

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryRoomNumber() {
        return deliveryRoomNumber;
    }

    public String getDeliveryDateStr() {
        return deliveryDateStr;
    }

    public BigDecimal getDeliveryAmount() {
        return deliveryAmount;
    }

    public String getContactNo() {
        return contactNo;
    }
}
