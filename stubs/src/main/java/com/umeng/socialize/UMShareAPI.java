/*
 * Stand-in for the Umeng social share SDK, which no registry serves: the sign-in entry. Sign-in
 * services are plain stand-ins: no one signs in here, so getPlatformInfo reports onStart and then
 * onCancel on the main thread, and there is never an interrupted sign-in to restore. Only a test
 * may set signedInProfile (the account the platform reports, e.g. uid, name, gender, iconurl);
 * getPlatformInfo then reports onComplete with a copy of it instead of onCancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    /** The profile a sign-in reports; null (no one signs in) unless a test sets it. */
    public static Map<String, String> signedInProfile;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                    if (signedInProfile != null) {
                        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<String, String>(signedInProfile));
                    } else {
                        listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
