/*
 * Cleans up on app exit by cancelling every request in the shared Volley queue and stopping GPS
 * location.
 */
package com.brivezo.core;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.volley.VolleyRequestManager;

/**
 * 应用退出时的清理
 */
public final class AppManager {

    private AppManager() {
    }

    /**
     * 取消所有未完成的网络请求并停止定位；Activity由调用者关闭
     */
    public static void performExitApp(Activity activity) {
        RequestQueue queue = VolleyRequestManager.getInstance().getRequestQueue();
        if (queue != null) {
            // A filter that accepts every request cancels the whole queue, tagged or not.
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        // The location manager is fetched with the application context.
        MapLocationManager.getInstance(activity.getApplicationContext()).stopGPSLocate();
    }
}
