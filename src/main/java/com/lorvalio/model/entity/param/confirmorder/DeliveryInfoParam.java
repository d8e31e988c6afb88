/*
 * Carries delivery details for a concession order: delivery type, receiver and phone, address with
 * house number and coordinates, expected delivery time and remark, all set through setters.
 */
package com.lorvalio.model.entity.param.confirmorder;

import java.io.Serializable;

/**
 * 卖品配送信息
 */
public class DeliveryInfoParam implements Serializable {

    /**
     * An int code; its values are not defined in this class.
     */
    private int deliveryType;//配送方式
    private String receiver;//收货人
    private String receiverPhone;
    private String address;
    private String houseNumber;
    /**
     * Coordinates are strings, like those in AddressMode, so they can be copied from a saved
     * address without conversion.
     */
    private String latitude;
    private String longitude;
    /**
     * Held as a long; the time unit is not fixed by this class.
     */
    private long expectDeliveredTime;//期望送达时间
    private String deliveryRemark;//备注

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setExpectDeliveredTime(long expectDeliveredTime) {
        this.expectDeliveredTime = expectDeliveredTime;
    }

    public void setDeliveryRemark(String deliveryRemark) {
        this.deliveryRemark = deliveryRemark;
    }
}
