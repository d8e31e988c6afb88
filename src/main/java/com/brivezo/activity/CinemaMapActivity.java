/*
 * Shows one cinema on a Baidu map together with the user's live position. onCreate wires the
 * views, listeners and map settings, then starts GPS locating. It reads the Cinema from the
 * "extra_data" extra, turns its text latitude and longitude into a GeoPoint in microdegrees, and
 * drops a marker that the camera moves to. Location callbacks update the my-location layer, and
 * tapping the cinema marker opens an info window placed above the icon. The "go here" button hands
 * the coordinates to an external map app, and the MapView is passed the activity's pause, resume
 * and destroy events.
 */
package com.brivezo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brivezo.app.ActivityController;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.util.NumberUtil;
import com.beldaza.movie.R;

public class CinemaMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, MapLocationManager.IOnLocationChangedListener {

	private ImageView backButton;
	private TextView goHereButton;
	private MapView mapView;
	private BaiduMap baiduMap;

	/**
	 * Reference to the cinema's marker; onMarkerClick compares taps against it by identity, so
	 * only this marker opens an info window.
	 */
	private Marker cinemaMarker;
	private Cinema cinema;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_map_back);
		goHereButton = (TextView) findViewById(R.id.tv_map_go_here);
		mapView = (MapView) findViewById(R.id.mv_map);
	}

	/**
	 * 显示地图定位标记
	 */
	private void addCinemaMarker (GeoPoint location, String markerTitle, String markerText, int cinemaMarkerRes){

		if (mapView != null) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

			// A resource id of zero or less falls back to the default marker drawable; onCreate
			// passes -1, so the default is always used here.
			int markerIconID = cinemaMarkerRes <= 0 ? R.drawable.lib_map_marker : cinemaMarkerRes;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), markerIconID);
			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);

			MarkerOptions markerOptions = new MarkerOptions()
					.position(latLng)
					.icon(icon)
					.perspective(true);

			cinemaMarker = (Marker)baiduMap.addOverlay(markerOptions);
			cinemaMarker.setTitle(markerTitle);

			// 设置marker的额外信息
			Bundle extraInfo = new Bundle();
			// The icon height in pixels is stored with the marker so onMarkerClick can later raise
			// the info window above the icon.
			extraInfo.putInt("marker_icon_height", bitmap.getHeight());
			cinemaMarker.setExtraInfo(extraInfo);

			// Only recentres on the cinema and keeps the zoom level of 14 set in initMap.
			MapStatusUpdate mapStatus3D = MapStatusUpdateFactory.newLatLng(latLng);
			baiduMap.animateMapStatus(mapStatus3D);
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		goHereButton.setOnClickListener(this);

		baiduMap.setOnMarkerClickListener(this);
	}

	private void startLocating() {
		MapLocationManager.getInstance(this).startGPSLocate(mContext, this);
	}

	private void initMap() {
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		baiduMap.setMyLocationEnabled(true);

		UiSettings uiSettings = baiduMap.getUiSettings();
		// 旋转手势
		uiSettings.setRotateGesturesEnabled(false);
		// 指南针
		uiSettings.setCompassEnabled(false);
		// 俯视操作手势
		uiSettings.setOverlookingGesturesEnabled(false);
		// 拉伸手势：放大，缩小
		uiSettings.setZoomGesturesEnabled(true);
		// 移动手势
		uiSettings.setScrollGesturesEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_map_back:
				finish();
				break;
			case R.id.tv_map_go_here:
				// If either coordinate is empty, a toast is shown and the activity stays open
				// instead of launching a map app.
				if (TextUtils.isEmpty(cinema.lat) || TextUtils.isEmpty(cinema.lon)) {
					toastShort("亲，暂时还没有影院的经纬度");
					return;
				}

				// 唤醒第三方地图应用
				ActivityController.
						awakenMapApplication(mContext, cinema.lat, cinema.lon, cinema.name, cinema.address);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_map);

		initViews();

		// baiduMap must be fetched before initListeners and initMap, because both use it.
		baiduMap = mapView.getMap();
		initListeners();
		initMap();

		startLocating();

		if (getIntent() != null) {
			cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
			if (cinema != null) {
				double lat = NumberUtil.parseDouble(cinema.lat);
				double lon = NumberUtil.parseDouble(cinema.lon);

				// Degrees are scaled to integer microdegrees; e.g. "31.2304" becomes 31230400, and
				// the cast drops any remaining fraction.
				GeoPoint p = new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
				addCinemaMarker(p, cinema.name, "", -1);
			}
		}
	}

	@Override
	protected void onDestroy() {

		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLocatedGPS(BDLocation bdLocation) {
		if (bdLocation == null || mapView == null) {
			return;
		}

		// The heading is fixed at 100 and does not come from the device; only the position comes
		// from the fix.
		MyLocationData locData = new MyLocationData.Builder()
				.direction(100)
				.latitude(bdLocation.getLatitude())
				.longitude(bdLocation.getLongitude()).build();
		baiduMap.setMyLocationData(locData);

		Log.e(TAG, "onLocationChanged: " + bdLocation);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		if (marker == cinemaMarker && baiduMap != null) {
			// 创建InfoWindow展示的view
			int padding = dp2px(8);
			TextView locationTV = new TextView(this);
			locationTV.setTextSize(14);
			locationTV.setText(marker.getTitle());
			locationTV.setBackgroundResource(R.drawable.lib_map_bg_info_window);
			locationTV.setGravity(Gravity.CENTER);
			locationTV.setTextColor(getColor(R.color.amap_info_window_text_color));
			// Bottom padding is twice the 8 dp used on the other sides.
			locationTV.setPadding(padding, padding, padding, padding * 2);

			// 获取之前设置的额外信息
			Bundle extraInfo = marker.getExtraInfo();
			// The height saved in addCinemaMarker sets the y offset. With a 60 px icon the offset
			// is -68, so the window sits 8 px above the icon's top.
			int markerIconHeight = extraInfo.getInt("marker_icon_height");

			final LatLng ll = marker.getPosition();
			// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
			InfoWindow mInfoWindow = new InfoWindow(locationTV, ll, -markerIconHeight - 8);
			// 显示InfoWindow
			baiduMap.showInfoWindow(mInfoWindow);
		}

		// Returns true for every marker, so each marker tap counts as handled, including taps that
		// open no window.
		return true;
	}

	@Override
	protected void onPause() {

		// Map lifecycle calls are passed on in onPause, onResume and onDestroy so the MapView
		// pauses, resumes and releases along with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		mapView.onResume();
		super.onResume();
	}
}
