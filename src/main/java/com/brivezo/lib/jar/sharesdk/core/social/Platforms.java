/*
 * Constants naming each supported ShareSDK platform by that platform class's NAME. ShareUtil and
 * SocialUtil compare these strings with a platform name or pass them to ShareSDK.getPlatform to
 * look a platform up.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 第三方社交分享平台
 *
 */
public interface Platforms {

    public static final String SINA_WEIBO   = SinaWeibo.NAME;
    public static final String WECHAT		= Wechat.NAME;
    public static final String WECHAT_MOMENTS	= WechatMoments.NAME;
    public static final String QZONE		= QZone.NAME;
    public static final String QQ		    = cn.sharesdk.tencent.qq.QQ.NAME;
    public static final String QQ_2		    = cn.sharesdk.tencent.qq.QQ.NAME;
}
