/*
 * Stand-in for the Sensors Analytics SDK, which no registry serves in the form this code calls
 * (the served 6.x lacks the fragment helpers): the auto-track hooks. Nothing is recorded or sent;
 * each hook only writes a debug log line.
 */
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

public final class SensorsDataAutoTrackHelper {

    private static final String TAG = "SA.AutoTrack";

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        Log.d(TAG, "trackViewOnClick " + view);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        Log.d(TAG, "trackListView " + adapterView + " position " + position);
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        Log.d(TAG, "trackRadioGroup " + view + " checked " + checkedId);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        Log.d(TAG, "trackTabLayoutSelected " + tab);
    }

    public static void onFragmentViewCreated(Object object, View rootView, Bundle bundle) {
        Log.d(TAG, "onFragmentViewCreated " + object);
    }

    public static void trackFragmentResume(Object object) {
        Log.d(TAG, "trackFragmentResume " + object);
    }

    public static void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToUser) {
        Log.d(TAG, "trackFragmentSetUserVisibleHint " + object + " " + isVisibleToUser);
    }

    public static void trackOnHiddenChanged(Object object, boolean hidden) {
        Log.d(TAG, "trackOnHiddenChanged " + object + " " + hidden);
    }
}
