/*
 * Read-only cinema record: id, name, code, address, owning cityId, coordinates kept as strings,
 * and an activated flag that reads false when absent.
 */
package com.lorvalio.model.entity.cinema_select;

import java.io.Serializable;

/**
 * 影院
 */
public class DadiCinemaModel implements Serializable {

    private long id;
    private String name;
    private String unifiedCode;//影院编码
    private String address;
    private long cityId;
    /**
     * Latitude and longitude are strings, so a caller that needs numbers has to parse them and
     * handle a null or malformed value.
     */
    private String lat;
    private String lng;
    private boolean activated;//是否开通

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnifiedCode() {
        return unifiedCode;
    }

    public String getAddress() {
        return address;
    }

    public long getCityId() {
        return cityId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public boolean isActivated() {
        return activated;
    }
}
