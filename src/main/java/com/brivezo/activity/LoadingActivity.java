/*
 * Launch screen: onCreate initialises configuration, starts GPS location and schedules a jump 1500
 * ms later. The jump opens the guide screen on first launch of this app version, otherwise the
 * home screen with the launch intent's extras, and finishes itself either way.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.lib.map.MapLocationManager;

/**
 * 应用启动界面.
 *
 */
public class LoadingActivity extends BaseActivity {

	private Handler handler = new Handler();

	/**
	 * 延时跳转
	 */
	private void startDelayedJump() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LoadingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						jumpToNext();
					}
				});
			}
		}, 1500);
	}

	/**
	 * 跳转至下一视图.
	 */
	final void jumpToNext() {
		if (checkFirstLaunch()) {
			//首次启动，跳转至向导界面
			startActivity(new Intent(mContext, GuideActivity.class));
			finish();
		} else {
			//非首次启动，跳转至主页
			Bundle extras = getIntent().getExtras();
			ActivityController.returnHomepager(mContext, extras);
			finish();
		}
	}

	/**
	 * 是否首次启动.
	 *
	 * @return true - 首次启动
	 */
	private boolean checkFirstLaunch() {
		// The key joins package name and version name, so every new version counts as a first
		// launch again; the flag is saved as soon as it is read.
		String launchKey = getPackageName() + "_" + Configurators.getAppVersionName(mContext);
		boolean firstLaunch = Configurators.isFirstLaunch(mContext, launchKey);
		if (firstLaunch) {
			//首次启动，标记为已启动
			Configurators.saveLaunched(mContext, launchKey);
		}
		return firstLaunch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化参数配置
		Configurators.init(this);

		//启动定位服务
		MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);

		startDelayedJump();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the delayed jump cannot be skipped by leaving early.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
