/*
 * Stand-in for the AMap location SDK, which no registry serves: the location callback.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
