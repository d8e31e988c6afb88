/*
 * Stand-in for the Umeng self-update SDK, which no registry serves: the update check. There is no
 * update server here, so the check finds no new version and shows nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "update check: no new version");
    }
}
