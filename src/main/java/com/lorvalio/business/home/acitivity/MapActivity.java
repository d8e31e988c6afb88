/*
 * Shows one place on an AMap 2D map with a centered marker, and shows its name and address in text
 * views and the title. The place comes from the bundle's "fromPage": a cinema model when it equals
 * "CinemaDetailActivity", otherwise a shop model. onCreate must pass savedInstanceState to mapView
 * before initView runs, because initView reads the map from it. The activity forwards the resume,
 * save and destroy lifecycle calls to mapView.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.action.EquityShopModel;
import com.lorvalio.model.entity.home.cinemadetail.DaDiCinemaDetailModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description: 地图导航页面
 * @Package: com.lorvalio.business.home.acitivity
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private Marker regeoMarker;
    private TextView tvCinemaName;//影院名字
    private TextView tvCinemaAddress; //影院地址

    private String title;
    private double latitude;  //影院的经纬度的坐标纬度
    private double longitude; //影院的经纬度的坐标经度
    private String detail;
    private DaDiCinemaDetailModel cinemaBean;
    /**
     * Chooses the data source. Any value other than "CinemaDetailActivity", including a missing
     * one, takes the shop branch.
     */
    private String fromPage;
    private EquityShopModel shopModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        tvCinemaName = (TextView) findViewById(R.id.tvCinemaName);
        tvCinemaAddress = (TextView) findViewById(R.id.tvCinemaAddress);
        mapView = (MapView) findViewById(R.id.map);
        // Must run before initView, which calls mapView.getMap().
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fromPage = bundle.getString("fromPage");
        if (TextUtils.equals(fromPage, "CinemaDetailActivity")) {
            cinemaBean = (DaDiCinemaDetailModel) bundle.getSerializable("cinimaData");
            // Null or empty names and addresses become "", so the text views and marker get
            // non-null text.
            title = TextUtils.isEmpty(cinemaBean.getName()) ? "" : cinemaBean.getName();
            detail = TextUtils.isEmpty(cinemaBean.getAddress()) ? "" : cinemaBean.getAddress();
            latitude = Double.parseDouble(cinemaBean.getLatitude());
            longitude = Double.parseDouble(cinemaBean.getLongitude());
        } else {
            shopModel = (EquityShopModel) bundle.getSerializable("shopModel");
            // A shop coordinate that fails to parse is caught and leaves latitude at 0, which then
            // triggers the fallback below.
            try {
                latitude = Double.parseDouble(shopModel.getShopLat());
                longitude = Double.parseDouble(shopModel.getShopLng());
            } catch (Exception e) {
                e.printStackTrace();
            }
            title = TextUtils.isEmpty(shopModel.getShopName()) ? "" : shopModel.getShopName();
            detail = TextUtils.isEmpty(shopModel.getShopAddr()) ? "" : shopModel.getShopAddr();
        }

        tvCinemaName.setText(title);
        tvCinemaAddress.setText(detail);
        // Only latitude is tested, but both values are replaced, so a 0 latitude with a real
        // longitude still moves to the fallback point.
        if (latitude == 0) {//默认北京市
            latitude = 39.8553975467;
            longitude = 116.5074034289;
        }
        /**
         * 显示地点位置
         */
        if (aMap == null) {
            aMap = mapView.getMap();
            LatLng latLng = new LatLng(latitude, longitude);
            // Anchor 0.5, 0.5 centers the icon on the point. The title and snippet reuse the name
            // and address shown above the map.
            regeoMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(0))
                    .title(title)
                    .snippet(detail));
            // Jumps straight to zoom level 16 on the point without animating.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        }
    }

    /**
     * 设置标题
     */
    private void initData() {
        // Runs after initView because the title is only computed there.
        setTitle(title);
        setTitleLeftBtn("", this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
