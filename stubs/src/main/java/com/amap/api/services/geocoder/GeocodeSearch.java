/*
 * Stand-in for the AMap search SDK, which no registry serves: reverse geocoding. It answers from
 * the stand-in place list (standin-places.txt): the address of the nearest place, and the places
 * of that city ordered by distance as the POIs. Results arrive on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The SDK sends the query to AMap's servers, but here the answer is computed on the calling thread
 * and only its delivery is posted to the main thread, always with code 1000. The query's radius
 * and coordinate type are ignored, and onGeocodeSearched is never called.
 */
public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = search(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }

    private static RegeocodeResult search(RegeocodeQuery query) {
        final LatLonPoint p = query.point;
        List<StandInPlaces.Place> places = new ArrayList<StandInPlaces.Place>(StandInPlaces.all());
        Collections.sort(places, new Comparator<StandInPlaces.Place>() {
            @Override
            public int compare(StandInPlaces.Place a, StandInPlaces.Place b) {
                return Double.compare(distance(p, a), distance(p, b));
            }
        });
        if (places.isEmpty()) {
            return new RegeocodeResult(new RegeocodeAddress(null, new ArrayList<PoiItem>()));
        }
        StandInPlaces.Place nearest = places.get(0);
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (StandInPlaces.Place place : places) {
            if (place.city.equals(nearest.city)) {
                pois.add(place.toPoiItem());
            }
        }
        String formatAddress = nearest.city + nearest.district + nearest.address;
        return new RegeocodeResult(new RegeocodeAddress(formatAddress, pois));
    }

    private static double distance(LatLonPoint p, StandInPlaces.Place place) {
        return StandInPlaces.distance(p.getLatitude(), p.getLongitude(), place.latitude, place.longitude);
    }
}
