/*
 * Lets the user pick a delivery address on a map, then posts the choice on the EventBus and
 * closes. The camera starts at the address passed in the intent or at a GPS fix. Each time the
 * camera stops, the centre is reverse-geocoded: a pin fixed on screen gets the first POI's title
 * and the formatted address, and a nearby POI search fills the list with that pin address first. A
 * search box drives city-limited input tips in a second list that shows only while searching, and
 * tapping a row in either list sends its point and name through handleClick. The flags
 * isCurrLocation and movingToCurrLocation are shared by the location and camera callbacks; they
 * pick the locate icon and decide whether the locate button starts a new fix.
 */
package com.lorvalio.business.home.acitivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.PoiAddressAdapter;
import com.lorvalio.business.home.adapter.SearchAddressAdapter;
import com.lorvalio.model.entity.eventbus.AddressChooseBus;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.view.DelEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for map, marker, camera, location source, location client, geocode,
 * click and input-tip callbacks, so all of them arrive on this one instance.
 */
public class MapAddressActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener,
        LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener
        , View.OnClickListener, Inputtips.InputtipsListener {


    private MapView mMapView;
    /**
     * The one address pin; setMarket removes the old marker before adding a new one, so at most
     * one exists.
     */
    private Marker mGPSMarker;
    private MarkerOptions markOptions;
    private AddressMode addressMode;
    /**
     * Map-side listener handed over in activate and cleared in deactivate; onLocationChanged
     * reports fixes to it only while it is set.
     */
    private OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMap mAMap;
    private AMapLocation location;
    private GeocodeSearch geocoderSearch;
    /**
     * Latest camera centre, written by changeCurrLocation and onCameraChangeFinish and read when
     * the reverse-geocode reply arrives, to place the pin and search nearby.
     */
    private LatLng latLng;
    private String addressName;


    @BindView(R.id.ivLocation)
    ImageView ivLocation;//定位图标
    /**
     * True when the view shows the device's own fix; it picks the locate icon and blocks a
     * repeated locate request while true.
     */
    private boolean isCurrLocation;//是否是当前位置
    /**
     * One-shot flag set by a good fix just before its camera move, so the next
     * onCameraChangeFinish can keep isCurrLocation true and then reset it.
     */
    private boolean movingToCurrLocation;
    /**
     * Chosen city from preferences; input tips are limited to it.
     */
    private String city;

    //adapter
    PoiAddressAdapter poiAddressAdapter;
    List<PoiItem> poiItems;
    SearchAddressAdapter searchAddressAdapter;
    /**
     * Backing list for search results; onGetInputtips swaps in the returned list, so this
     * reference can change after each reply.
     */
    List<Tip> tips;

    @BindView(R.id.lvAddress)
    ListView lvAddress;

    @BindView(R.id.lvSearchResult)
    ListView lvSearchResult;

    @BindView(R.id.llSearchContent)
    LinearLayout llSearchContent;

    @BindView(com.lorvalio.R.id.et_search)
    DelEditText searchBox;

    @BindView(com.lorvalio.R.id.tvCancel)
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorvalio.R.layout.activity_map_address);
        setTitle("确认收货地址");
        setTitleLeftBtn("", this);
        // Expects a Bundle extra named "bundle" holding the serialized AddressMode; when both of
        // its coordinates are non-empty, they set the start position in initMap and activate.
        addressMode = (AddressMode) getIntent().getBundleExtra("bundle").getSerializable("addressMode");
        initView();
        // Map setup comes after initView, so the views and adapters its callbacks use are ready.
        try {
            initMap(savedInstanceState);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        city = SharedPreferenceManager.getChooseCity();
        // Cinema coordinates stay 0, 0 when the model's strings can't be parsed, because the
        // exception is caught; the point is passed to the search adapter.
        double cinemaLat = 0, cinemaLng = 0;
        try {
            cinemaLat = Double.parseDouble(APIRequest.getInstance().getCinemaModel().getLat());
            cinemaLng = Double.parseDouble(APIRequest.getInstance().getCinemaModel().getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        latLngCurrCinema = new LatLng(cinemaLat, cinemaLng);
        tvCancel.setVisibility(View.GONE);
        // The box starts unfocusable, so the first tap reaches onClick, which opens the search
        // panel and only then makes the box focusable.
        searchBox.setFocusable(false);
        searchBox.clearFocus();
        searchBox.setDelEditTextChangedListener(textWatcher);
        tvCancel.setOnClickListener(this);
        searchBox.setOnClickListener(this);
        //search
        tips = new ArrayList<>();
        searchAddressAdapter = new SearchAddressAdapter(this, tips, latLngCurrCinema);
        lvSearchResult.setAdapter(searchAddressAdapter);
        searchBox.setText("");
        searchBox.setFocusable(false);
        searchBox.clearFocus();
        tvCancel.setVisibility(View.GONE);
        llSearchContent.setVisibility(View.GONE);

        //list
        poiItems = new ArrayList<>();
        poiAddressAdapter = new PoiAddressAdapter(this, poiItems);
        lvAddress.setAdapter(poiAddressAdapter);
        // A null row is still tracked but selects nothing; otherwise the POI's point and title are
        // returned.
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem poiItem = (PoiItem) parent.getItemAtPosition(position);
                if (poiItem == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                handleClick(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getTitle());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tip tip = (Tip) parent.getItemAtPosition(position);
                if (tip == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Tips without a point can't be placed on the map, so they are ignored.
                if (tip.getPoint() == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                handleClick(tip.getPoint().getLatitude(), tip.getPoint().getLongitude(), tip.getName());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        rlLocation.setOnClickListener(this);
        // isCurrLocation is still false here, so the other-location icon shows until a fix
        // arrives.
        ivLocation.setImageResource(isCurrLocation ? R.mipmap.ic_curr_location : R.mipmap.ic_other_location);


    }

    /**
     * Posts the chosen point and name to EventBus subscribers and closes, so the caller gets the
     * result as an event, not as an activity result.
     */
    private void handleClick(double lat, double lng, String title) {
        EventBus.getDefault().post(new AddressChooseBus(lat, lng, title));
        finish();
    }

    /**
     * Every text change starts a new tip search, including setText("") from cancel.
     */
    DelEditText.DelEditTextChangedListener textWatcher = new DelEditText.DelEditTextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newValue = s.toString();
            handleSearch(newValue);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void handleSearch(final String newValue) {
        // Empty text clears the results without a network call.
        if (TextUtils.isEmpty(newValue)) {
            tips.clear();
            searchAddressAdapter.changeData(tips);
        } else {
            InputtipsQuery inputtipsQuery = new InputtipsQuery(newValue, city);
            // setCityLimit(true) keeps tips inside the chosen city.
            inputtipsQuery.setCityLimit(true);
            Inputtips inputtips = new Inputtips(this, inputtipsQuery);
            inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> tipList, int rcode) {
                    // Drops stale replies: a reply counts only if the box still holds the text it
                    // was asked for. If the user types "ab" and then "abc", the "ab" reply arrives
                    // while the box shows "abc" and is ignored.
                    if (newValue.equals(searchBox.getText().toString())) {
                        MapAddressActivity.this.onGetInputtips(tipList, rcode);
                    }
                }
            });
            inputtips.requestInputtipsAsyn();
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rcode) {
        // Clears the old list, then makes the new list the backing list when it has items;
        // otherwise the adapter gets the cleared list and shows nothing.
        tips.clear();
        if (tipList != null && tipList.size() > 0) {
            tips = tipList;
            searchAddressAdapter.changeData(tips);
        } else {
            searchAddressAdapter.changeData(tips);
        }
    }


    @BindView(R.id.rlLocation)
    RelativeLayout rlLocation;//定位按钮
    /**
     * Cinema point from initView, handed to the search adapter.
     */
    LatLng latLngCurrCinema;

    private void initMap(Bundle savedInstanceState) throws AMapException {
        mMapView = (MapView) this.findViewById(com.lorvalio.R.id.map);
        // MapView must get its lifecycle onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(this);// 设置地图加载成功回调函数
        mAMap.setOnMarkerClickListener(this);//设置Marker点击监听函数
        mAMap.setOnMapClickListener(this);
        // Registering the location source, plus setMyLocationEnabled(true) below, makes the map
        // call activate.
        mAMap.setLocationSource(this);//设置定位资源
        mAMap.setOnCameraChangeListener(this);

        geocoderSearch.setOnGeocodeSearchListener(this);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The built-in location dot uses a transparent bitmap and a circle with zero alpha, so
        // only the custom pin marks the spot.
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), com.lorvalio.R.mipmap.mm_trans);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        myLocationStyle.myLocationIcon(des);

        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);//设置圆形的边框粗细
        myLocationStyle.anchor(0.5f, 0.70f);
        mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        // With both saved coordinates present, the camera opens on that address at zoom 17;
        // otherwise only the zoom is set, and the fix requested in activate moves the camera.
        if ((addressMode != null && (!TextUtils.isEmpty(addressMode.getLatitude()) && !TextUtils.isEmpty(addressMode.getLongitude())))
        ) {
            LatLng latLng = new LatLng(Double.parseDouble(addressMode.getLatitude())
                    , Double.parseDouble(addressMode.getLongitude()));
            CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
            mAMap.moveCamera(mUpdate);
        } else {
            CameraUpdate mUpdate = CameraUpdateFactory.zoomTo(17f);
            mAMap.moveCamera(mUpdate);
        }

        UiSettings uiSettings = mAMap.getUiSettings();
        // The built-in locate and zoom buttons are off; the rlLocation button starts a fix
        // instead.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        mAMap.setMyLocationEnabled(true);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Map lifecycle is forwarded from each activity callback.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 设置MARK图标
     *
     * @param latLng 位置
     */
    private void setMarket(LatLng latLng, String title, String snippet) {
        // Only one pin is kept: the previous marker is removed before a new one is added.
        if (mGPSMarker != null) {
            mGPSMarker.remove();
        }
        // The icon follows isCurrLocation as set by the last camera stop.
        ivLocation.setImageResource(isCurrLocation ? R.mipmap.ic_curr_location : R.mipmap.ic_other_location);
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth() / 2;
        // The pin sits at a fixed screen spot: across, at half the width; down, halfway through
        // the area above a 327 dp band. On a 1920 px tall screen where 327 dp is 981 px, y is
        // (1920 - 981) / 2 = 469.
        int height = (wm.getDefaultDisplay().getHeight() - DensityUtil.dipToPx(this, 327)) / 2;
        markOptions = new MarkerOptions();// 设置Marker覆盖物的底图
        markOptions.draggable(true);
        markOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(this.getResources(), com.lorvalio.R.mipmap.ic_mark_location)))
                .anchor(1, 1.4f);

        mGPSMarker = mAMap.addMarker(markOptions);
        mGPSMarker.setPosition(latLng);
        mGPSMarker.setTitle(title);
        mGPSMarker.setSnippet(snippet);

        // setPositionByPixels fixes the marker to that screen point, so panning moves the map
        // under the pin, not the pin.
        mGPSMarker.setPositionByPixels(width, height);
        // The info window opens only when there is a snippet, which onRegeocodeSearched fills with
        // the formatted address.
        if (!TextUtils.isEmpty(snippet)) {
            mGPSMarker.showInfoWindow();
        }

        mMapView.invalidate();// 刷新地图
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped and released before the map, and only if activate created
        // it.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lorvalio.R.id.et_search:
                tvCancel.setVisibility(View.VISIBLE);
                llSearchContent.setVisibility(View.VISIBLE);
                // Focus and the keyboard are set up only when the tap comes while the box has no
                // focus.
                if (!searchBox.hasFocus()) {
                    searchBox.setFocusable(true);
                    searchBox.setFocusableInTouchMode(true);
                    searchBox.requestFocus();
                    showSoftInput();
                }

                break;
            case com.lorvalio.R.id.tvCancel:
                // Cancel empties the box, drops focus, hides the panel and runs an empty search,
                // which clears the tip list.
                searchBox.setText("");
                searchBox.setFocusable(false);
                searchBox.clearFocus();
                tvCancel.setVisibility(View.GONE);
                llSearchContent.setVisibility(View.GONE);
                handleSearch("");
                hideSoftInput();
                break;
            case R.id.rlLocation:
                // A new fix starts only for a slow tap, once activate has created the client, and
                // while the view is not already on the device's location.
                if (!ClickUtil.isFastClick() && mLocationClient != null && !isCurrLocation) {
                    mLocationClient.startLocation();
                }
                break;
            // Back closes the screen, with the same fast-tap guard as the locate button.
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    private void showSoftInput() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // The flag is set before any error checks. onCameraChangeFinish keeps it only for the
        // camera move made by a good fix.
        isCurrLocation = true;
        location = aLocation;
        // A null listener or location shows the failure toast; a fix with a nonzero error code is
        // skipped without a toast.
        if (mListener != null && location != null) {
            if (location != null && location.getErrorCode() == 0) {
                mListener.onLocationChanged(location);// 定位上报给系统
                // Set before the camera move, so onCameraChangeFinish keeps isCurrLocation true
                // for this move.
                movingToCurrLocation = true;
                changeCurrLocation(location.getLatitude(), location.getLongitude(), location.getAoiName(), location.getAddress());
                // Stopping after the first good fix makes each startLocation yield one fix, even
                // though the options ask for continuous updates.
                mLocationClient.stopLocation();
            }
        } else {
            ToastUtil.show("定位失败");
        }
    }

    /**
     * Only moves the camera, at zoom 17; the address and pin follow from onCameraChangeFinish and
     * the reverse-geocode reply.
     */
    private void changeCurrLocation(double latitude, double longitude, String aoiName, String address) {
        latLng = new LatLng(latitude, longitude);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }


    private void searchNearby(LatLng latLng) throws AMapException {

        // Empty keyword, type and city ask for any POI; a page size of 6 plus the pin entry gives
        // at most 7 rows.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(6);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(this, query);
            // 设置搜索边界
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 10000);

            // The search is bounded to a 10000 m circle around the camera centre.
            poiSearch.setBound(searchBound);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Any code other than 1000 counts as failure and leaves the list unchanged.
                if (rCode != 1000) {
                    ToastUtil.show("搜索错误");
                    return;
                }

                PoiSearch.Query query = poiResult.getQuery();
                poiItems = poiResult.getPois();
                if (poiItems == null) {
                    poiItems = new ArrayList<>();
                }
                // The pin's own address, built in onRegeocodeSearched, goes first in the list.
                poiItems.add(0, currPoiItem);
                poiAddressAdapter.changeData(poiItems);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {

            }
        });

        poiSearch.searchPOIAsyn();


    }

    private PoiItem currPoiItem;


    /**
     * Camera motion in progress is ignored; the work happens when it stops.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Every camera stop, from a user pan or from moveCamera, re-geocodes the new centre and marks
     * the view as no longer the current location, unless the move came from a good location fix.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Example: a good fix sets movingToCurrLocation, so its stop gives isCurrLocation true and
        // clears the flag; a later user pan then stops with the flag false and turns
        // isCurrLocation false.
        isCurrLocation = movingToCurrLocation;
        movingToCurrLocation = false;
        latLng = cameraPosition.target;
        getAddress(latLng);
    }

    /**
     * Forward geocoding is not used; only reverse results are handled.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(LatLng latLonPoint) {
        LatLonPoint point = new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude);
        // Asks for a 10 m radius around the point in AMap's own coordinate system; the reply comes
        // to onRegeocodeSearched through the listener set in initMap.
        RegeocodeQuery query = new RegeocodeQuery(point, 10, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping the pin toggles its info window; returning false leaves the event unconsumed.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }


    /**
     * 方法必须重写
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        try {
            // Privacy consent is declared to the SDK before the location client is built.
            ServiceSettings.updatePrivacyShow(MapAddressActivity.this, true, true);
            ServiceSettings.updatePrivacyAgree(MapAddressActivity.this, true);
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();

        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否只定位一次
        mLocationOption.setOnceLocation(false);
//设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(20000);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);


        // The options ask for high accuracy, addresses and a 20 s interval. A saved address moves
        // the camera there and no fix is requested; otherwise location starts now.
        if (addressMode != null && (!TextUtils.isEmpty(addressMode.getLatitude()) && !TextUtils.isEmpty(addressMode.getLongitude()))) {

            changeCurrLocation(Double.parseDouble(addressMode.getLatitude())
                    , Double.parseDouble(addressMode.getLongitude()), addressMode.getAddressName(), "");
        } else {
            mLocationClient.startLocation();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    public void deactivate() {
        // Called by the map when location is turned off; it clears the map listener and stops and
        // releases the client.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // The result is used only with code 1000, a formatted address and at least one POI. The pin title and
        // currPoiItem come from the first POI, and currPoiItem gets an empty id.
        if (rCode != 1000) {
            return;
        }
        if (regeocodeResult == null) {
            return;
        }

        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null
                && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
            addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            // The pin goes at latLng, the centre from the latest camera stop, with the first POI's
            // title as its title and the formatted address as its snippet.
            setMarket(latLng, regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle(), addressName);

            currPoiItem = new PoiItem("", regeocodeResult.getRegeocodeAddress().getPois().get(0).getLatLonPoint(),
                    regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle(), addressName);
            try {
                // Nearby POIs are searched around the same centre and listed after currPoiItem.
                searchNearby(latLng);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * No work on map load; the camera-stop callback drives all updates.
     */
    @Override
    public void onMapLoaded() {


    }

    /**
     * Map taps are ignored.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

}
