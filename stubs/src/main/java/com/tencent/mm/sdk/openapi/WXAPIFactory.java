/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: makes the API
 * object. See StandInWeChat for how the stand-in WeChat answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWeChat(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWeChat(context, appId);
    }
}
