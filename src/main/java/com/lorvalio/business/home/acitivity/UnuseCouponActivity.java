/*
 * Displays a list of unusable coupons handed over by the caller, with no network request. init
 * reads the serialized list from the intent's "bundle" extra and shows it through
 * MyCouponStyleAdapter with pull-to-refresh disabled, or shows a no-data message when the list is
 * missing or empty. The back key and the title bar's back button both just finish the activity.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.view.View;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.MyCouponStyleAdapter;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.view.LoadErrorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的优惠券详情不可用的
 */

public class UnuseCouponActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private LoadErrorView mErrorView;//异常数据
    /**
     * Null when no bundle or no list was passed; init checks for both null and empty before use.
     */
    private List<DaDiCouponModel> mUnUseCoupoDatan;
    private Bundle bundle;
    private MyCouponStyleAdapter adapterCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unuse_coupon);
        init();
    }

    private void init() {
        bundle = getIntent().getBundleExtra("bundle");
        mUnUseCoupoDatan = null;
        if(null != bundle){
            // Unchecked cast: the extra must be a List, and a wrong element type would only
            // surface when the adapter reads the items.
            mUnUseCoupoDatan = (List<DaDiCouponModel>)bundle.
                    getSerializable("mUnUseCoupoDatan");
        }
        setTitle("查看不可用的券");
        setTitleLeftBtn("",this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        if (mUnUseCoupoDatan != null && mUnUseCoupoDatan.size() > 0) {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // A new, empty map is given to the adapter as its third argument; nothing here fills
            // it.
            Map<String, DaDiCouponModel> mapData = new HashMap<>();
            adapterCoupon = new MyCouponStyleAdapter(UnuseCouponActivity.this,
                    mUnUseCoupoDatan,mapData);
            mListView.setAdapter(adapterCoupon);
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mListView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.showNoData("暂无不可用优惠券", 2);
        }

    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回
     */
    private void goBack() {
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:// 返回
                // Taps that ClickUtil judges too fast are ignored.
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
