/*
 * Authorisation and account helpers for ShareSDK platforms. The auth2X methods start authorisation
 * only when isOAuthAvailable reports no valid account, and set the listener first when one is
 * given. The remove, follow and user-info methods look a platform up by name and act on its stored
 * account data. Every method initialises the SDK before its platform lookup.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 社交分享通用工具类
 *
 */
public final class SocialUtil {

	
	
	/**
	 * 第三方登录授权过后，不再需要重新授权
	 *
	 * @return 是否执行了权限认证
	 */
	public static boolean auth2SinaWeibo(Context context, PlatformActionListener listener) {
		SocialModule.init(context);
		boolean requireAuthorize = !SocialUtil.isSinaWeiboOAuthAvailable(context);

		// When an account is already valid, nothing is set or called, so the caller must act on
		// the false return itself rather than wait for a callback.
		if (requireAuthorize) {
			Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if(listener != null){
				weibo.setPlatformActionListener(listener);
			}
			weibo.authorize();
		}

		return requireAuthorize;
	}
	
	/**
	 * 第三方登录授权过后，不再需要重新授权
	 *
	 * @return 是否执行了权限认证
	 */
	public static boolean auth2Qzone(Context context, PlatformActionListener listener) {
		SocialModule.init(context);
		// Same flow as auth2SinaWeibo, checked against Platforms.QZONE; auth2QQ and auth2Wechat
		// below follow it with their own platform names.
		boolean requireAuthorize = !SocialUtil.isOAuthAvailable(context,Platforms.QZONE);

		if (requireAuthorize) {
			Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
			if(listener != null){
				qzone.setPlatformActionListener(listener);
			}
			qzone.authorize();
		}

		return requireAuthorize;
	}
	
	/**
	 * 第三方登录授权过后，不再需要重新授权
	 *
	 * @return 是否执行了权限认证
	 */
	public static boolean auth2QQ(Context context, PlatformActionListener listener) {
		SocialModule.init(context);
		boolean requireAuthorize = !SocialUtil.isOAuthAvailable(context,Platforms.QQ);

		if (requireAuthorize) {
			Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
			if(listener != null){
				qq.setPlatformActionListener(listener);
			}
			qq.authorize();
		}

		return requireAuthorize;
	}
		
	/**
	 * 第三方登录授权过后，不再需要重新授权
	 *
	 * @return 是否执行了权限认证
	 */
	public static boolean auth2Wechat(Context context, PlatformActionListener listener) {
		SocialModule.init(context);
		boolean requireAuthorize = !SocialUtil.isOAuthAvailable(context,Platforms.WECHAT);

		if (requireAuthorize) {
			Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
			if(listener != null){
				wechat.setPlatformActionListener(listener);
			}
			wechat.authorize();
		}

		return requireAuthorize;
	}
	
	/**
	 * 关注某个新浪微博用户
	 */
	public static void followSinaWeiboFrind(Context context,String uid) {
		SocialModule.init(context);
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		// A null platform is skipped silently; the uid is passed to the SDK unchanged.
		if (weibo != null) {
			weibo.followFriend(uid);
		}
	}
	
	/**
	 * 是否已经授权
	 */
	public static boolean isSinaWeiboOAuthAvailable(Context context){
		return isOAuthAvailable(context, Platforms.SINA_WEIBO);
	}
	
	/**
	 * 清除授权信息
	 * @param platformName	要注销的第三方平台授权，参考 {@link Platforms}
	 */
	public static void removeOAuth(Context context, String platformName){
		SocialModule.init(context);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// An unknown name yields no platform, so nothing is removed.
		if (platform != null) {
			platform.removeAccount();
		}
	}
	
	/**
	 * 清除全部平台的授权信息
	 *
	 */
	public static void removeOAuth(Context context){
		SocialModule.init(context);
		 
		// Clears Sina Weibo, QZone, QQ, WeChat and WeChat Moments in turn, skipping any platform
		// the SDK does not return.
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (weibo != null) {
			weibo.removeAccount();
		}

		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		if (qzone != null) {
			qzone.removeAccount();
		}
		
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		if (qq != null) {
			qq.removeAccount();
		}
		
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		if (wechat != null) {
			wechat.removeAccount();
		}
		
		Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		if (wechatMoments != null) {
			wechatMoments.removeAccount();
		}
	}
	
	/**
	 * 获取授权信息
	 */
	public static String[] getOAuthUserInfo(Context context, String platform){
		SocialModule.init(context);
		// The slots hold token, user id and expiry as text. All three stay null when the platform
		// or its store is missing, so callers always get a length-3 array.
		String[] user = new String[3];
		Platform plat = ShareSDK.getPlatform(context, platform);
		if (plat != null && plat.getDb() != null) {
			PlatformDb db = plat.getDb();
			user[0] = db.getToken();
			user[1] = db.getUserId();
            // The numeric expiry is turned into its decimal string; for example, 7200 becomes
            // "7200".
            user[2] = (db.getExpiresTime())+"";
		}
		return user;
	}
	/**
	 * 某个平台是否已经授权
	 */
	public static boolean isOAuthAvailable(Context context, String platform){
        // Returns false for a null context, an empty name or an unknown platform; otherwise the
        // platform's isValid decides.
        if (context != null) {
            if (!TextUtils.isEmpty(platform)) {
                SocialModule.init(context);
                Platform plat = ShareSDK.getPlatform(context, platform);
                if (plat != null) {
                return plat.isValid();
                }
            }
        }
        return false;

	}
	
	/**
	 * 获取微信、qq、微博、朋友圈的用户第三方信息
	 * @param key 查询第三方授权用户信息的key 比如：nickname,iconurl...
	 */
	public static String getPlatformUserInfo(Context context,String platformName,String key){
		SocialModule.init(context);
		Platform plat = ShareSDK.getPlatform(context, platformName);
		// Reads one value by key from the platform's stored account data.
		return plat.getDb().get(key);
	}

	/**
	 * 获取微信、qq、微博、朋友圈的用户第三方信息
	 */
	public static String getPlatformUserInfo(Context context,String platformName){
		SocialModule.init(context);
		Platform plat = ShareSDK.getPlatform(context, platformName);
        // Returns the platform's whole stored account data as the single string exported by the
        // SDK.
        return  plat.getDb().exportData();
	}

}
