/*
 * Read-only cinema details: name, address, phone, coordinates and a list of Feature entries
 * describing what the cinema offers.
 */
package com.lorvalio.model.entity.home.cinemadetail;

import java.io.Serializable;
import java.util.List;

/**
 * 影院详情
 */
public class DaDiCinemaDetailModel implements Serializable {

    private String name;
    private String address;
    private String tel;
    /**
     * Latitude and longitude are kept as strings, so they must be parsed before use as numbers,
     * with null or non-numeric text handled.
     */
    private String latitude;
    private String longitude;
    private List<Feature> feature;//影院特色

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Feature> getFeature() {
        return feature;
    }
}
