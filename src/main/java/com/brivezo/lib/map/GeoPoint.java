package com.brivezo.lib.map;

/**
 * 经纬度坐标，以微度（度 × 1E6）的整数保存
 */
public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    /**
     * 纬度（度）
     */
    public double getLatitude() {
        return latitudeE6 / 1E6;
    }

    /**
     * 经度（度）
     */
    public double getLongitude() {
        return longitudeE6 / 1E6;
    }

    @Override
    public String toString() {
        return "GeoPoint [latitudeE6=" + latitudeE6 + ", longitudeE6=" + longitudeE6 + "]";
    }
}
