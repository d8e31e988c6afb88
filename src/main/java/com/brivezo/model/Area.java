/*
 * Holds a city id and name together with a cinema id, name and integer platform value. Every
 * setter returns this so calls can be chained, for example new Area().setCityId(a).setCinemaId(b).
 */
package com.brivezo.model;

public class Area {

    private String cinemaId;
    private String cinemaName;
    /**
     * Defaults to 0 when it is never set.
     */
    private int cinemaPlatform;

    private String cityId;
    private String cityName;

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public int getCinemaPlatform() {
        return cinemaPlatform;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Area setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
        return this;
    }

    public Area setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
        return this;
    }

    public Area setCinemaPlatform(int cinemaPlatform) {
        this.cinemaPlatform = cinemaPlatform;
        return this;
    }

    public Area setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public Area setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    /**
     * Unset strings print as null, and an unset cinemaPlatform prints as 0.
     */
    @Override
    public String toString() {
        // The text is labelled BrivezoArea, not Area, so search logs by that prefix.
        return "BrivezoArea [cityId=" + cityId + ", cityName=" + cityName + ", cinemaId=" + cinemaId
                + ", cinemaName=" + cinemaName + ", cinemaPlatform=" + cinemaPlatform + "]";
    }
}
