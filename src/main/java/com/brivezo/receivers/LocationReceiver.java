/*
 * Forwards each broadcast it receives to the listener given at construction and ignores the
 * intent's contents; with a null listener it does nothing.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收定位成功的广播（MapLocationManager.ACTION_GPS_LOCATED），通知监听者
 */
public class LocationReceiver extends BroadcastReceiver {

    public interface IOnReceivedLocationListener {
        void onReceivedLocation();
    }

    private final IOnReceivedLocationListener mListener;

    public LocationReceiver(IOnReceivedLocationListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onReceivedLocation();
        }
    }
}
