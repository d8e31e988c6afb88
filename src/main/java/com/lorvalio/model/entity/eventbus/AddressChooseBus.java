/*
 * Event set once through its constructor with a chosen map point's latitude, longitude and address
 * text, then read through getters.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 地图上选定的地址
 */
public class AddressChooseBus {

    private double lat;
    private double lng;
    private String address;

    public AddressChooseBus(double lat, double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }
}
