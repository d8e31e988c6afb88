/*
 * Settings screen for toggling push delivery, showing and clearing the cache, rating the app in a
 * store, sending feedback and opening the about page. initViews wires every click target to
 * onClick and sets the initial toggle and cache-size state. The push toggle has no checked state
 * of its own; its background is redrawn from JPush's stopped flag after each change.
 */
package com.brivezo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brivezo.ActivityCtrl;
import com.brivezo.core.UserManager;
import com.brivezo.util.DataManager;
import com.beldaza.movie.R;

public class SettingsActivity extends BaseActivity implements OnClickListener {
	/** 推送选项框 */
	private CheckBox pushCheckBox;
	/** 清理缓存 */
	private TextView clearCacheView;
	
	private void initViews() {
		initTitleBar();
		
		pushCheckBox = (CheckBox) findViewById(R.id.cb_push);
		// The toggle needs the checkbox found first, because updatePushToggle does nothing while
		// the field is null.
		updatePushToggle();
		
		clearCacheView = (TextView) findViewById(R.id.tv_clear_memory);
		updateCacheSize();
		
		findViewById(R.id.cb_push).setOnClickListener(this);
		findViewById(R.id.rl_clear_memory).setOnClickListener(this);
		findViewById(R.id.tv_comment).setOnClickListener(this);
		findViewById(R.id.tv_feedback).setOnClickListener(this);
		findViewById(R.id.tv_about).setOnClickListener(this);
	}
	
	/**
	 * Errors from reading the cache size are printed and ignored, leaving the previous text in
	 * place.
	 */
	private void updateCacheSize() {
		if (clearCacheView != null) {
			try {
				clearCacheView.setText(DataManager.getTotalCacheSize(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initTitleBar() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getResources()
				.getString(R.string.account_settings));
	}
	
	private void updatePushToggle() {
		if (pushCheckBox != null) {
			pushCheckBox.setBackgroundResource(JPushInterface.isPushStopped(getApplicationContext()) ? 
					R.drawable.toggle_off : R.drawable.toggle_on);
		}
	}

	/**
	 * 打开市场APP，并进入此应用的市场界面
	 */
	private void openMarket() {
		// Opens this app's listing through the market URI scheme using the package name.
		Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			toastShort(R.string.no_market);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.cb_push:
			// Flips push delivery according to its current state, then redraws the toggle to
			// match.
			if (JPushInterface.isPushStopped(getApplicationContext())) {
				JPushInterface.resumePush(getApplicationContext());
			} else {
				JPushInterface.stopPush(getApplicationContext());
			}
			updatePushToggle();
			break;
		case R.id.rl_clear_memory:
			// Clearing is skipped when the shown size is already "0KB"; afterwards the size is
			// read again and a confirmation toast appears.
			if (clearCacheView != null
					&& !"0KB".equals(clearCacheView.getText())) {

				DataManager.clearAllCache(mContext);

				updateCacheSize();
				toastShort(getResources().getString(R.string.clear_memory));
			}
			break;
		case R.id.tv_comment:
			openMarket();
			break;
		case R.id.tv_feedback:
			// Feedback opens only for a logged-in user; otherwise a not-logged-in toast is shown.
			if (UserManager.isLogin()) {
				startActivity(new Intent(mContext, FeedbackActivity.class));
			} else {
				toastShort(R.string.not_login);
			}
			break;
		case R.id.tv_about:
			ActivityCtrl.gotoSimple(mContext, AboutActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
	}
}
