/*
 * Stand-in for the Baidu map SDK, which no registry serves: SDK start-up. The stand-in map needs
 * no key check and no native library, so there is nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
