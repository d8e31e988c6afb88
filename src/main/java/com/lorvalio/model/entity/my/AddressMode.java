/*
 * Describes a delivery address: recipient, phone, address text, house number, coordinates and a
 * default flag. Only the coordinates, the default flag and the noData flag have setters; the other
 * fields are only read here. The noData flag lets an instance act as an empty placeholder entry
 * instead of a real address.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressMode implements Serializable {

    /**
     * No method here assigns id, so a new instance reports 0.
     */
    private long id;
    private String consignee;//收货人
    private String phone;
    private String addressName;//地址
    private String houseNumber;//门牌号
    /**
     * Coordinates are kept as strings, so callers must parse them before any numeric use.
     */
    private String latitude;
    private String longitude;
    private boolean isDefault;//是否默认地址
    private boolean noData;//空数据占位

    public long getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isNoData() {
        return noData;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }
}
