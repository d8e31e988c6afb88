package com.brivezo.lib.jar.sharesdk.core.oauth;

/**
 * 授权监听接口
 */
@Deprecated
public interface IOAuthListener {
	/** 授权成功 */
	public void onOAuthSuccess(String userName, String userId, int site);

	/** 授权错误 */
	public void onOAuthError(int site, String msg);
}
