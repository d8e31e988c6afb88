/*
 * Shows the address, phone number and feature list of the currently selected cinema, and offers
 * shortcuts to a map and to the phone dialer. The cinema code comes from the cinema model held by
 * APIRequest. loadData checks the network, shows loading and requests the detail; the result fills
 * the text views and the feature adapter, and is kept in mData for the map shortcut.
 */
package com.lorvalio.business.home.acitivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.FeatureAdapter;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.home.cinemadetail.DaDiCinemaDetailModel;
import com.lorvalio.model.entity.home.cinemadetail.Feature;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.SimulateListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinemaDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvCinemaName;//影城名称
	private TextView tvAdress;//影城地址
	private TextView tvPhone;//影城电话
	private SimulateListView slvCinemaInfo;//影城特色
	private FeatureAdapter featureAdapter;//影城特色适配器
	private List<Feature> features;//影城特色
	private LinearLayout llLocate;//定位影城
	private LinearLayout llPhone;//拨打电话
	private APIRequest apiRequest = null;
	private DadiCinemaModel cinema;//影城数据模型
	private String cinemaCode;//影城编码
	/**
	 * Kept after a successful load because the map click needs it, including its latitude, and
	 * passes it on.
	 */
	private DaDiCinemaDetailModel mData;//影院数据响应模型
	private LinearLayout llCinemaInfo;//影城详情
	private LoadErrorView mErrorView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);
		UmengUtil.onEvent(this, "cinemaDetail_D");
		initView();
		loadData();
	}

	@Override
	public void onDestroy() {
		// Drops the reference to the shared API instance when the activity is destroyed.
		apiRequest = null;
		super.onDestroy();
	}
	
	private void initView() {
		apiRequest = APIRequest.getInstance();
		cinema = apiRequest.getCinemaModel();
		// Assumes a cinema is already selected; a missing model would fail here before any view is
		// set up.
		cinemaCode = cinema.getUnifiedCode();
		setTitle("影城详情");
		setTitleLeftBtn("", this);
		mErrorView = findViewById(R.id.mErrorView);
		mErrorView.showLoading();
		tvCinemaName = findViewById(R.id.tvCinemaName);
		tvAdress = findViewById(R.id.tvAdress);
		tvPhone = findViewById(R.id.tvPhone);
		llLocate = findViewById(R.id.llLocate);
		llPhone = findViewById(R.id.llPhone);
		slvCinemaInfo = findViewById(R.id.slvCinemaInfo);
		// The adapter starts with an empty list, and notifyRefresh later supplies the loaded
		// features.
		features = new ArrayList<Feature>();
		featureAdapter = new FeatureAdapter(this, features);
		slvCinemaInfo.setAdapter(featureAdapter);
		llCinemaInfo = findViewById(R.id.llCinemaInfo);
		
		mErrorView.setRefreshClick(this);
		llLocate.setOnClickListener(this);
		llPhone.setOnClickListener(this);
	}
	
	private void loadData() {
		// Without a network the info block is hidden and the offline view is shown; no request is
		// sent until a refresh click.
		if (!isNetworkAvailable()) {
			llCinemaInfo.setVisibility(View.GONE);
			mErrorView.showInternet();
			return;
		} else {
			if (!mErrorView.isShowLoading()) {
				mErrorView.showLoading();
			}
		}
		
		getCinemaDetail();
	}
	
	private void getCinemaDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cinemaCode", cinemaCode);
		apiRequest.getCinemaDetailData(new UIHandler<DaDiCinemaDetailModel>() {
			@Override
			public void onError(APIResult<DaDiCinemaDetailModel> statusResult) {
				llCinemaInfo.setVisibility(View.GONE);
				mErrorView.showError(statusResult.getResponseMsg());
			}

			@Override
			public void onSuccess(APIResult<DaDiCinemaDetailModel> statusResult) throws Exception {
				mData = statusResult.getData();
				if (mData != null) {
					mErrorView.showContent();
					llCinemaInfo.setVisibility(View.VISIBLE);
					
					tvCinemaName.setText(TextUtils.isEmpty(mData.getName()) ? "" : mData.getName());
					tvAdress.setText(TextUtils.isEmpty(mData.getAddress()) ? "" : mData.getAddress());
					tvPhone.setText(TextUtils.isEmpty(mData.getTel()) ? "" : mData.getTel());
					// The feature list is replaced only when the response has at least one
					// feature, so an empty or missing list leaves the adapter's previous contents.
					if (mData.getFeature() != null && mData.getFeature().size() > 0) {
						features = mData.getFeature();
						featureAdapter.notifyRefresh(features);
					}
				} else {
					llCinemaInfo.setVisibility(View.GONE);
					// A success response without a body is shown as empty data, using the server's
					// message.
					mErrorView.showNoData(statusResult.getResponseMsg(), 1);
				}
			}
			
		}, params);
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			if (!ClickUtil.isFastClick()) {
				finish();
			}
			break;
		case R.id.llLocate:
			if (!ClickUtil.isFastClick()) {
				UmengUtil.onEvent(this, "lookMap_D");
				// A map is opened only when detail data exists with a non-empty latitude; the
				// model is passed under the key "cinimaData", spelled as here.
				if (mData != null && !TextUtils.isEmpty(mData.getLatitude())) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("cinimaData", mData);
					bundle.putString("fromPage", "CinemaDetailActivity");
					toActivity(MapActivity.class, bundle);
				} else {
					ToastUtil.show("暂无影院经纬度信息");
				}
			}
			break;
		case R.id.llPhone:
			if (!ClickUtil.isFastClick()) {
				try {
					// Dials the number shown on screen, not the one in mData, so an empty text
					// view means no phone number is available.
					if (!TextUtils.isEmpty(tvPhone.getText().toString())) {
						// ACTION_DIAL only opens the dialer with the number filled in and does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + tvPhone.getText().toString());
						intent.setData(data);
						startActivity(intent);
					} else {
						ToastUtil.show("暂无影院电话信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tvRefresh:
			if (!ClickUtil.isFastClick()) {
				// Retry repeats the network check and reloads the details.
				loadData();
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
