/*
 * Starts third-party authorization for one of three sites and relays the outcome to an
 * IOAuthListener. authorize selects a SocialUtil auth call by site code and hands it an
 * OAuthPlatformListener that carries the context, the platform name, the site code and the
 * caller's listener. On completion, that listener reads the stored user info through SocialUtil;
 * on error, it also removes the stored authorization. Results reach the IOAuthListener by being
 * posted to the main looper.
 */
package com.brivezo.lib.jar.sharesdk.core.oauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brivezo.lib.jar.sharesdk.core.R;
import com.brivezo.lib.jar.sharesdk.core.social.SocialUtil;

import java.util.HashMap;

/**
 * 第三方授权类
 */
@Deprecated
public final class OAuth {
	private static final String TAG = "social.OAuth";

	public interface Site {
		int SINA = 2;
		int QQ = 4;
		int WECHAT = 12;
		int ALIPAY = 9;
	}

	/** 微信授权 */
	private static void authorizeWechat(Context cxt, IOAuthListener listener) {
		SocialUtil.auth2Wechat(cxt, new OAuthPlatformListener(cxt, Wechat.NAME,
				Site.WECHAT, listener));
	}

	/** 授权 */
	public static void authorize(Context cxt, int site, IOAuthListener listener) {
		// Only SINA, QQ and WECHAT start anything; any other site value returns without any call
		// and without any callback to the listener.
		if (site == Site.SINA) {
			authorizeSinaWeibo(cxt, listener);
		} else if (site == Site.QQ) {
			authorizeQQ(cxt, listener);
		} else if (site == Site.WECHAT) {
			authorizeWechat(cxt, listener);
		}
	}

	/** 新浪微博授权 */
	private static void authorizeSinaWeibo(Context cxt, IOAuthListener listener) {
		SocialUtil.auth2SinaWeibo(cxt, new OAuthPlatformListener(cxt,
				SinaWeibo.NAME, Site.SINA, listener));
	}

	/** QQ授权 */
	private static void authorizeQQ(Context cxt, IOAuthListener listener) {
		SocialUtil.auth2QQ(cxt,
				new OAuthPlatformListener(cxt, QQ.NAME, Site.QQ, listener));
	}

	static class OAuthPlatformListener implements PlatformActionListener {
		Context context;
		/** 当前平台名 */
		private String platformName;
		int site; // 第三方平台
		IOAuthListener listener;

		public OAuthPlatformListener(Context context, String platformName,
				int site, IOAuthListener listener) {
			super();
			this.context = context;
			this.platformName = platformName;
			this.site = site;
			this.listener = listener;
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancel is only logged; the IOAuthListener receives no callback for it.
			Log.w(TAG, "OAuth cancel: " + platformName + ", " + action);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Log.i(TAG, "OAuth success: " + platformName + ", " + action + ", "
					+ res);
			if (listener != null) {
				// Posting to the main looper makes the IOAuthListener run on the main thread,
				// whatever thread onComplete is called on.
				final Handler mHandler = new Handler(Looper.getMainLooper());
				final String userInfo[] = SocialUtil.getOAuthUserInfo(context,
						platformName);

				// The user info must have exactly three entries; anything else, including null, is
				// reported through the same error message as onError.
				if (userInfo == null || userInfo.length != 3) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							String errorMsg = context.getResources().getString(
									R.string.oauth_error);
							listener.onOAuthError(site, errorMsg);
						}
					});
					return;
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Element 1 is passed as the user name and element 0 as the user id.
							listener.onOAuthSuccess(userInfo[1], userInfo[0],
									site);
						}
					});
				}
			}

		}

		@Override
		public void onError(Platform platform, int action, Throwable error) {
			Log.e(TAG, "OAuth error: " + platformName + ", " + action + ", "
					+ error);
			if (listener != null) {
				final Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String errorMsg = context.getResources().getString(
								R.string.oauth_error);
						listener.onOAuthError(site, errorMsg);
					}
				});
			}
			// Runs whether or not a listener is set, so a failed authorization always clears the
			// stored credentials for this platform.
			SocialUtil.removeOAuth(context, platformName);
		}

	}
}
