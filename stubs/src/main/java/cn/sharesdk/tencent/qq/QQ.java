/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the QQ platform.
 * See cn.sharesdk.framework.Platform for what it answers.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
