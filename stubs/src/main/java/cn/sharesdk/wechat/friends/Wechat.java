/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the WeChat friends platform.
 * See cn.sharesdk.framework.Platform for what it answers.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
