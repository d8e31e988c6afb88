/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the WeChat moments platform.
 * See cn.sharesdk.framework.Platform for what it answers.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
