/*
 * Stand-in for the Baidu location SDK, which no registry serves: the location client. There is no
 * positioning here: it reports the place named by the system property "standin.location" from the
 * stand-in place list standin-places.txt in the stubs resources (default: its first place). When
 * the list has no such place no fix is delivered. Fixes arrive on the main thread after start(),
 * once, or every scan span (1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final String TAG = "LocationClient";

    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
            BDLocation location = currentLocation();
            if (location == null) {
                Log.w(TAG, "no place named by standin.location");
                return;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** The place named by the setting, read from the stand-in place list; null if not there. */
    private static BDLocation currentLocation() {
        String name = System.getProperty("standin.location");
        try {
            InputStream in = LocationClient.class.getResourceAsStream("/standin-places.txt");
            if (in == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    // name, city, district, address, latitude, longitude, Baidu city code
                    String[] f = line.split("\t");
                    if (name == null || name.length() == 0 || f[0].equals(name)) {
                        return new BDLocation(Double.parseDouble(f[4]), Double.parseDouble(f[5]), f[1], f[6]);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read the stand-in place list", e);
        }
        return null;
    }
}
