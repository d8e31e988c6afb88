/*
 * Stand-in for the Sensors Analytics SDK, which no registry serves in the form this code calls:
 * the event API. Nothing is recorded or sent to any server; each call only writes a debug log
 * line.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void login(String loginId) {
        Log.d(TAG, "login " + loginId);
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void profileSet(JSONObject properties) {
        Log.d(TAG, "profileSet " + properties);
    }

    public void profileSetOnce(JSONObject properties) {
        Log.d(TAG, "profileSetOnce " + properties);
    }
}
