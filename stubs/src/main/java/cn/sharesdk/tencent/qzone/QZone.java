/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the QQ Zone platform.
 * See cn.sharesdk.framework.Platform for what it answers.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
