/*
 * Stand-in for the Baidu map SDK, which no registry serves: marker options.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private boolean perspective;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Ignored by createOverlay, so it does nothing here, unlike the SDK.
     */
    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(position, icon);
    }
}
