/*
 * Shows the membership-card products fetched from the server, with a loading and error view in
 * place of the list until a non-empty result arrives. onCreate reads an optional return-target
 * class from the launching intent, sets up the views, starts the product query and may start an
 * app update check guarded by a static flag on MainActivity. Tapping a product opens its
 * introduction page when logged in, otherwise the login screen, and a login event from EventBus
 * reloads the list. A storage-permission result resumes or explains the update download begun by
 * that check.
 */
package com.lorvalio.business.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.app.update.AppUpdate;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.adapter.CardMallAdapter;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//会员卡商城
public class CardMallActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private LoadErrorView mErrorView;

	private CardMallAdapter adapter;
	private AppUpdate update;
	private APIRequest apiRequest = null;
	private List<DaDiCardListProDuctModel> cardMallList;
	/**
	 * Passed unchanged to the card introduction page on item click; null when the intent carries
	 * no "bundle" extra.
	 */
	private Class needBackClass;
	/**
	 * Set once an update check starts, so later refresh clicks on this instance don't start
	 * another.
	 */
	public boolean isRequestUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_mall);
		// init must run first because loadData uses apiRequest, mListView and mErrorView, which
		// are assigned there.
		init();
		loadData();
		updateAppRequest();
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			needBackClass = (Class) bundle.getSerializable("needBackClass");
		} else {
			needBackClass = null;
		}
		apiRequest = APIRequest.getInstance();
		setTitle("会员卡商城");
		setTitleLeftBtn("", this);
		mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
		mErrorView.showLoading();
		mErrorView.setRefreshClick(this);
		mListView.setVisibility(View.GONE);
		// cardMallList is still null at this point, so the adapter starts empty until onSuccess
		// hands it data through notifyRefresh.
		adapter = new CardMallAdapter(this, cardMallList);
		// Pull-to-refresh is off, so reloading happens only through the error view's refresh
		// button or a login event.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	private void loadData() {
		// When offline, no request is sent and the network message replaces the list.
		if (!isNetworkAvailable()) {
			mListView.setVisibility(View.GONE);
			mErrorView.showInternet();
		} else {
			apiRequest.queryCardProducts(new UIHandler<List<DaDiCardListProDuctModel>>() {
				@Override
				public void onError(APIResult<List<DaDiCardListProDuctModel>> resp) {
					mListView.setVisibility(View.GONE);
					// An empty or missing server message falls back to a fixed error text.
					mErrorView.showError(TextUtils.isEmpty(resp.getResponseMsg()) ? "服务器异常，请稍后重试" : resp.getResponseMsg());
				}

				@Override
				public void onSuccess(APIResult<List<DaDiCardListProDuctModel>> resp) throws Exception {
					cardMallList = resp.getData();
					// A null and an empty list are both shown as the no-data state rather than an
					// empty list.
					if (cardMallList != null && cardMallList.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						mErrorView.showContent();
						adapter.notifyRefresh(cardMallList);
					} else {
						mListView.setVisibility(View.GONE);
						mErrorView.showNoData("暂无数据", 1);
					}
				}

			}, null);
		}
	}

	public void updateAppRequest() {
		// Both flags are set before AppUpdate is created, so this runs at most once per instance,
		// and not at all when MainActivity.isShowUpdate is already true.
		if (!isRequestUpdate && isNetworkAvailable() && !MainActivity.isShowUpdate) {
			isRequestUpdate = true;
			MainActivity.isShowUpdate = true;
			update = new AppUpdate(this);
			update.doUpdate(5);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlBack:
				if (!ClickUtil.isFastClick()) {
					finish();
				}
				break;
			case R.id.tvRefresh:
				if (!ClickUtil.isFastClick()) {
					// Refreshing requires login; otherwise the login screen opens, and a later
					// login event reloads the list through onReceiveMsg.
					if (LoginManager.getInstance().isLogin()) {
						updateAppRequest();
						loadData();
					} else {
						IntentUtil.gotoLoginActivity(this, false);
					}
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent view rather than cardMallList, so the position is
        // resolved by the list itself.
        DaDiCardListProDuctModel product= (DaDiCardListProDuctModel) parent.getItemAtPosition(position);
		if (LoginManager.getInstance().isLogin()) {
			IntentUtil.gotoOpenCardIntroducePage(this, product, needBackClass, null);
		} else {
			IntentUtil.gotoLoginActivity(this, false);
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The check prevents registering twice when onStart runs again after onStop, since
		// unregistering only happens in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(LoginStatusBus event) {
		// Only a login reloads the list; a logout event changes nothing on this screen.
		if (event.isLogin()) {
			loadData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only results for request code PERMISSION_WRITE_EXTERNAL_STORAGE are handled here. On a grant, the update download or
		// install continues.
		if (requestCode == Contants.PERMISSION_WRITE_EXTERNAL_STORAGE) {
			// On a grant, the AppUpdate instance created in updateAppRequest continues its
			// download or install.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 用户同意让应用获取读写手机存储权限,进行下一步操作
				update.clickDownloadOrInstall();
			} else {
				boolean per = false;
				if (ContextCompat.checkSelfPermission(CardMallActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// 用户不允许让应用获取读写手机存储权限,进行下一步操作(根据需求而定)
					per = true;
				}
				// per is true only when the permission is still missing; if it was granted after
				// all, the update continues as on a grant.
				if (per) {
					DialogUtil
							.showTwoBtnDialog(
									CardMallActivity.this,
									"温馨提示",
									"禁止读写手机储存权限后将不能下载或安装升级包，是否授予读写手机储存权限",
									"确定",
									"取消",
									"MyCardActivity");
				} else {
					update.clickDownloadOrInstall();
				}
			}
		}

	}

}
