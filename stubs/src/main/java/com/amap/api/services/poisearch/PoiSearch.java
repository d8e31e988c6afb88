/*
 * Stand-in for the AMap search SDK, which no registry serves: POI search. It answers from the
 * stand-in place list (standin-places.txt): the places matching the keyword and city, within the
 * bound when one is set (nearest first), at most a page of them. Results arrive on the main
 * thread.
 */
package com.amap.api.services.poisearch;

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
 * The SDK queries AMap's servers, but searchPOIAsyn filters the local list on the calling thread
 * and only posts the listener call to the main thread, always with code 1000. The query's category
 * is ignored, the city filter applies even without a city limit, and onPoiItemSearched is never
 * called. Only the first pageSize matches are kept: with a page size of 20 and 25 matches, the
 * last five are dropped.
 */
public class PoiSearch {

    public static class Query {
        final String keyword;
        final String category;
        final String city;
        int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.keyword == null ? "" : query.keyword;
        List<StandInPlaces.Place> found = new ArrayList<StandInPlaces.Place>();
        for (StandInPlaces.Place place : StandInPlaces.all()) {
            if (!StandInPlaces.sameCity(place, query.city)) {
                continue;
            }
            if (!place.name.contains(keyword) && !place.address.contains(keyword)) {
                continue;
            }
            if (bound != null && distance(bound.center, place) > bound.radiusInMeters) {
                continue;
            }
            found.add(place);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<StandInPlaces.Place>() {
                @Override
                public int compare(StandInPlaces.Place a, StandInPlaces.Place b) {
                    return Double.compare(distance(bound.center, a), distance(bound.center, b));
                }
            });
        }
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        for (StandInPlaces.Place place : found) {
            if (pois.size() >= query.pageSize) {
                break;
            }
            pois.add(place.toPoiItem());
        }
        return pois;
    }

    private static double distance(LatLonPoint p, StandInPlaces.Place place) {
        return StandInPlaces.distance(p.getLatitude(), p.getLongitude(), place.latitude, place.longitude);
    }
}
