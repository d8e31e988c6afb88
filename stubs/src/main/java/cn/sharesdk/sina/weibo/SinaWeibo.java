/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the Sina Weibo platform.
 * See cn.sharesdk.framework.Platform for what it answers.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
