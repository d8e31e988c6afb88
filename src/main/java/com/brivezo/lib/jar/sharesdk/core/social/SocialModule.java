/*
 * Initialises ShareSDK with a context; the helpers call it before each ShareSDK.getPlatform
 * lookup.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方社交SDK提供者
 *
 */
public final class SocialModule {

	public static void init(Context context){
		ShareSDK.initSDK(context);
	}	
	
}
