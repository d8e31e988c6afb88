/*
 * Stand-in for the AMap search SDK, which no registry serves: one point of interest.
 */
package com.amap.api.services.core;

public class PoiItem {

    private String poiId;
    private LatLonPoint point;
    private String title;
    private String snippet;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    @Override
    public String toString() {
        return title;
    }
}
