/*
 * A bottom-sheet dialog of four share targets. A click asks the subclass for ShareData, downloads
 * its image with Volley when an image URL is given, then hands the data to the chosen platform.
 * For WeChat, Moments and QQ the outcome comes back through ShareActionListener, which posts a
 * code to ShareHandler for a toast and, on success, reports to the server and may open a returned
 * web page. Any other target goes to a registered IOnClickPlatformListener or else to a
 * SharePlatformDialog, and the dialog then dismisses itself.
 */
package com.brivezo.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.brivezo.ActivityCtrl;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.lib.jar.sharesdk.core.social.Platforms;
import com.brivezo.lib.jar.sharesdk.core.social.ShareData;
import com.brivezo.lib.jar.sharesdk.core.social.ShareUtil;
import com.brivezo.log.Log;
import com.brivezo.model.JsUrl;
import com.brivezo.model.Privilege;
import com.brivezo.net.query.Query;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.volley.VolleyRequestManager;
import com.beldaza.movie.R;

import java.util.HashMap;
import java.util.List;

public abstract class ShareEBusinessDialog<T> extends Dialog implements View.OnClickListener {
	Context context;

	/**
	 * Builds the content for the clicked platform from the data; returning null makes the click do
	 * nothing.
	 */
	protected abstract ShareData createShareData(String platform, T t);

	private T data;
	private View qqLayout, wechatLayout, wechatMomentsLayout, sinaWeiboLayout;
	private Button cancelButton;
	/**
	 * Set on each click and read later by shareWithImage, which may run from the image request's
	 * callback.
	 */
	private String platform;
	private ShareData shareData;
	private SharePlatformDialog.IOnShareActionListener shareActionListener;
	private IOnClickPlatformListener platformListener;
	/**
	 * Handler() binds to the looper of the thread that constructs the dialog; the share callbacks
	 * post result codes here so the toasts run on it.
	 */
	private Handler handler = new ShareHandler();

	/**
	 * Static, so it keeps no reference to the dialog; it toasts through the application instance
	 * and closes the progress indicator for every message, including unknown codes.
	 */
	private static class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Progress.dismissProgress();
			// Codes 1, 2 and 3 match success, error and cancel as sent by ShareActionListener.
			if (msg.what == 1) {
				ToastUtil.showShort(MovieApp.sInstance, "分享成功");
			} else if (msg.what == 2) {
				ToastUtil.showShort(MovieApp.sInstance, "分享失败，请稍后重试");
			} else if (msg.what == 3) {
				ToastUtil.showShort(MovieApp.sInstance, "分享已取消");
			}
		}
	}

	public interface IOnClickPlatformListener {
		void onClickPlatform(String platform, ShareData shareData);
	}

	public ShareEBusinessDialog(Context context, T data) {
		super(context, R.style.Style_Dialog);
		this.context = context;
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = ViewUtil.inflate(context, R.layout.dialog_ebusiness_share);
		qqLayout = view.findViewById(R.id.business_lay_qq);
		// Each layout's tag carries its platform key, which onClick reads back to choose the
		// platform.
		qqLayout.setTag(Platforms.QQ_2);
		qqLayout.setOnClickListener(this);
		wechatMomentsLayout = view.findViewById(R.id.business_lay_wechat_moments);
		wechatMomentsLayout.setTag(Platforms.WECHAT_MOMENTS);
		wechatMomentsLayout.setOnClickListener(this);
		wechatLayout = view.findViewById(R.id.business_lay_wechat);
		wechatLayout.setTag(Platforms.WECHAT);
		wechatLayout.setOnClickListener(this);
		sinaWeiboLayout = view.findViewById(R.id.business_lay_sina_weibo);
		sinaWeiboLayout.setTag(Platforms.SINA_WEIBO);
		sinaWeiboLayout.setOnClickListener(this);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// Full display width plus bottom gravity and the bottom-enter animation make the window a
		// sheet along the bottom of the screen.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
		getWindow().setGravity(Gravity.BOTTOM);

	}

	@Override
	public void onClick(View v) {
		// Only the four tagged layouts use this listener, so the tag is always one of their
		// platform strings.
		this.platform = (String) v.getTag();
		shareData = createShareData(platform, data);
		if (shareData != null) {
			// Closed later by ShareHandler when a direct share reports back, and by the image
			// error callback.
			Progress.showProgress(context);
			if (!TextUtils.isEmpty(shareData.imageUrl)) {

				// Width and height 0 leave the decoded image at its full size; the listener below
				// continues the share once the bitmap arrives.
				ImageRequest request = new ImageRequest(shareData.imageUrl,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								if (bitmap != null) {
									shareWithImage(bitmap);
								}
							}
						}, 0, 0, null, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("share", "img_error" + error.getMessage());
								// A failed download still shares, falling back to the launcher
								// icon.
								shareWithImage(null);
								Progress.dismissProgress();
							}
						});
				VolleyRequestManager.getInstance().getRequestQueue().add(request);
			} else {
				shareWithImage(null);
			}

		}
	}

	/**
	 * An image file is written first either way: the downloaded bitmap scaled to 350×350, or the
	 * launcher icon, both under the same cache file name. The branch for the platform then runs,
	 * and the dialog is dismissed at the end of every branch.
	 */
	final void shareWithImage(Bitmap shareBitmap) {
		if (shareBitmap != null) {
			Bitmap newBitmap = BitmapUtil.zoomBitmap(shareBitmap, 350, 350);
			shareData.imagePath = BitmapUtil.convertBitmap2CacheDir(context, newBitmap,
					"temp_share_img.png");
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launch);
			shareData.imagePath = BitmapUtil.convertBitmap2CacheDir(context, bitmap,
					"temp_share_img.png");
		}
		// 微信分享
		if (Platforms.WECHAT.equals(platform)) {
			ShareUtil.share2Wechat(context, shareData, new ShareActionListener());
		}
		// 朋友圈分享
		else if (Platforms.WECHAT_MOMENTS.equals(platform)) {
			if (!TextUtil.isEmpty(shareData.content)) {
				// Moments gets the link appended with no separator, e.g. content "Sale" and url
				// "/p/1" give "Sale/p/1"; with no content the url is used alone.
				shareData.content = shareData.content + shareData.url;
			} else {
				shareData.content = shareData.url;
			}
			
			ShareUtil.share2WechatMoments(context, shareData, new ShareActionListener());
		}
		// QQ分享
		else if (Platforms.QQ_2.equals(platform)) {
			ShareUtil.share2QQ(context, shareData, new ShareActionListener());
		}
		// 微博分享
		else {
			// Any remaining platform, Sina Weibo among the four tagged here, goes to the external
			// listener if set; otherwise a SharePlatformDialog opens with the same data and the
			// optional action listener.
			if (platformListener != null) {
				platformListener.onClickPlatform(platform, shareData);
			} else {
				SharePlatformDialog dialog = new SharePlatformDialog(context, platform, shareData);
				if (shareActionListener != null) {
					dialog.setIOnShareActionListener(shareActionListener);
				}
				dialog.show();
			}
		}
		dismiss();
	}

	/**
	 * Non-static so it can reach the dialog's handler and reportShareSuccess.
	 */
	private class ShareActionListener implements PlatformActionListener {

		public ShareActionListener() {
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			Log.e("share", hashMap);
			Log.e("share_code", i);
			// Success is reported to the server before the toast message is posted.
			reportShareSuccess();
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			Log.e("share", throwable);
			Log.e("share_code", i);
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Sends the user's id and mobile; when the server returns at least one JsUrl, the first is
	 * opened in a web view as a Privilege with expire flag "1". Empty results and errors are
	 * ignored.
	 */
	private void reportShareSuccess() {
		Query.shareSuccess(UserManager.getUserId(), UserManager.getMobile(),
				new Response.Listener<List<JsUrl>>() {

					@Override
					public void onResponse(List<JsUrl> result) {
						if (result != null && !result.isEmpty()) {
							JsUrl item = result.get(0);
							Privilege privi = new Privilege();
							privi.setTitle(item.title);
							privi.setUrl(item.url);
							privi.setExpireFlag("1");
							ActivityCtrl.gotoWebView(context, privi);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	/**
	 * Used only when no IOnClickPlatformListener is set, by passing it to the SharePlatformDialog
	 * it opens.
	 */
	public void setIOnShareActionListener(SharePlatformDialog.IOnShareActionListener listener) {
		this.shareActionListener = listener;
	}

	/**
	 * When set, takes over every platform except WeChat, Moments and QQ instead of the built-in
	 * SharePlatformDialog.
	 */
	public void setIOnClickPlatformListener(IOnClickPlatformListener listener) {
		this.platformListener = listener;
	}
}
