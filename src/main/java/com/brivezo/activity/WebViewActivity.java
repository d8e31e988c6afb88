/*
 * Shows a Privilege, carried as the EXTRA serializable extra, in a WebViewFragment found by tag,
 * with a title bar and a share button. onResume and onNewIntent read the privilege and call
 * initData, which sets the title, loads the URL and wires sharing. When a screen started for
 * LOGIN_REQUEST or request 501 returns RESULT_OK, user parameters are appended to the privilege's
 * URL and the page is loaded again. The privilege field is the state shared by all these paths.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.fragment.WebViewFragment;
import com.brivezo.model.Privilege;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.UrlUtil;
import com.beldaza.movie.R;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
	public static final int LOGIN_REQUEST = 0x4BE;
	public static final String EXTRA = "extra";
	/**
	 * Set from the intent in onResume and onNewIntent; onActivityResult, initData and the share
	 * click read it.
	 */
	Privilege privilege;
	private TextView tv_web_view_title;
	WebViewFragment webView;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		findViewById(R.id.iv_web_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.share);
		tv_web_view_title = (TextView) findViewById(R.id.tv_web_view_title);
		// The fragment comes from the layout and is looked up by its tag string rather than
		// created here.
		webView = (WebViewFragment) getFragmentByTag(R.string.fragment_tag_web_view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login returns, mobile, city id, token, user id and type=app are appended through
		// UrlUtil.spliceUrl.
		if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
			// WebView获取参数
			Map<String, String> params = new HashMap<String, String>();
			// 获取手机号
			params.put("mobile", UserManager.getMobile());
			// 获取城市id
			params.put("cityId", MovieApp.getSelectedCityId());
			// 用户token
			params.put("token", UserManager.getUserToken());
			// 用户id
			params.put("userId", UserManager.getUserId());
			// type=app
			params.put("type", "app");
			// 拼接URL
			String url = privilege.getUrl();
			// The new URL is stored back into the privilege so that initData loads it and sharing
			// passes it on.
			privilege.setUrl(UrlUtil.spliceUrl(url, params));
			initData();
		}

		// This request code appends only mobile and userId before reloading.
		if (requestCode == 501 && resultCode == RESULT_OK) {
			// WebView获取参数
			Map<String, String> params = new HashMap<String, String>();
			// 获取手机号
			params.put("mobile", UserManager.getMobile());
			params.put("userId", UserManager.getUserId());
			// 拼接URL
			String url = privilege.getUrl();
			privilege.setUrl(UrlUtil.spliceUrl(url, params));
			initData();
		}
	}

	private void initData() {
		String title = privilege.getTitle();
		String url = privilege.getUrl();
		// Both title and URL must be non-empty; otherwise nothing is loaded and the share button
		// keeps whatever listener it had.
		if (!TextUtil.isEmpty(title) && !TextUtil.isEmpty(url)) {
			tv_web_view_title.setText(title);
			webView.loadUrl(url);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page's current HTML title is copied into the privilege at click time so
					// the share dialog gets the loaded page's title.
					privilege.setHtmlTitle(webView.getHtmlTitle());
					ShareDialogUtil.createSharePrivilege(mContext, privilege).show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any progress dialog still shown when this screen appears.
		Progress.dismissProgress();
		if (getIntent() != null) {
			privilege = (Privilege) getIntent().getSerializableExtra(EXTRA);
			if (privilege != null) {
				initData();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null){
			// Uses the privilege from the incoming intent and loads it straight away; it becomes
			// the screen's intent, so onResume reads it too.
			setIntent(intent);
			privilege = (Privilege) intent.getSerializableExtra(EXTRA);
			if (privilege != null) {
				initData();
			}
		}
		super.onNewIntent(intent);
	}
}
