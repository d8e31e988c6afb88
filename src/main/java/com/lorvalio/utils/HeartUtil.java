/*
 * Keeps an estimate of the server clock. A heartbeat request runs at start and then every minute,
 * and each reply stores the server timestamp together with the device time when the reply arrived.
 * getServiceCurrTime then shifts the device clock by that offset. The Timer thread only posts a
 * message; the handler then runs heart() on the thread whose Looper was current when the singleton
 * was built.
 */
package com.lorvalio.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;

import java.util.Timer;
import java.util.TimerTask;

public class HeartUtil {
    private static HeartUtil mInstance;

    private Timer mTimer;

    public static synchronized HeartUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HeartUtil();
        }
        return mInstance;
    }

    private int mSwitchTime = 60 * 1000;//1分
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            heart();
        }
    };

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer cannot be scheduled again, so clearing the field lets startTimer
            // build a new one.
            mTimer = null;
        }
    }

    /**
     * 开启定时器
     */
    public void startTimer() {
        heart();//首先马上执行一次
        // The null test keeps repeat calls from stacking timers, though each call still sends one
        // immediate heartbeat; the first timed tick comes 60,000 ms after the start.
        if (mTimer == null && mSwitchTime > 0) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(1));
                }
            }, mSwitchTime, mSwitchTime);
        }
    }

    private void heart() {
        APIRequest.getInstance().heart(new UIHandler<Long>() {
            @Override
            public void onError(APIResult<Long> errorResult) {
                // Zeroing both values makes getServiceCurrTime fall back to the device clock.
                SharedPreferenceManager.saveCurrTime(0L);
                SharedPreferenceManager.saveServiceTime(0L);
            }

            @Override
            public void onSuccess(APIResult<Long> result) throws Exception {
                long timestamp = result.getData();
                SharedPreferenceManager.saveCurrTime(System.currentTimeMillis());
                SharedPreferenceManager.saveServiceTime(timestamp);
            }
        });
    }

    public static long getServiceCurrTime() {
        long serviceTime = SharedPreferenceManager.getServiceTime();
        long currTime = SharedPreferenceManager.getCurrTime();
        if (serviceTime == 0) {
            return System.currentTimeMillis();
        } else {
            // For example, a saved currTime of 1,000,000 and serviceTime of 990,000 give an offset
            // of 10,000, so a device time of 1,060,000 returns 1,050,000.
            return System.currentTimeMillis() - (currTime - serviceTime);
        }
    }
}
