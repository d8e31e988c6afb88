/*
 * Stand-in for the AMap search SDK, which no registry serves: a forward-geocoding answer. The code
 * only names it in a listener method; the stand-in never produces one.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
