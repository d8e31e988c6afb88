/*
 * Stand-in for the AMap search SDK, which no registry serves: input tips. It answers from the
 * stand-in place list (standin-places.txt): the places whose name or address contains the keyword,
 * limited to the query's city when asked. Results arrive on the main thread.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        String keyword = query.keyword == null ? "" : query.keyword;
        for (StandInPlaces.Place place : StandInPlaces.all()) {
            if (query.cityLimit && !StandInPlaces.sameCity(place, query.city)) {
                continue;
            }
            if (place.name.contains(keyword) || place.address.contains(keyword)) {
                tips.add(new Tip(place.name, place.city + place.district, place.address,
                        new LatLonPoint(place.latitude, place.longitude)));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}
