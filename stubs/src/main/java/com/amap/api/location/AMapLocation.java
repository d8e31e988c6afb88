/*
 * Stand-in for the AMap location SDK, which no registry serves: one location fix. It extends
 * android.location.Location as the real one does, so it can be handed to the AMap 2D map.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String city;
    private String district;
    private String aoiName;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setPlace(String city, String district, String aoiName, String address) {
        this.city = city;
        this.district = district;
        this.aoiName = aoiName;
        this.address = address;
    }
}
