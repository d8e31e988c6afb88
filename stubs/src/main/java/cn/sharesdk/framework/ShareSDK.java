/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the entry point. It
 * keeps one Platform object per known platform name; see Platform for what they answer.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(context);
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ(context);
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone(context);
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat(context);
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments(context);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
