/*
 * Shows the user's past coupons in two swipeable tabs. init builds a ViewPager whose adapter
 * lazily creates one MyCouponFragment per page and caches it in the activity's fragments array.
 * Each fragment receives a "type" argument that selects the coupon status it lists. The tab layout
 * takes its labels from tabTitles and is linked to the pager, and the back button closes the
 * screen.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.my.fragment.MyCouponFragment;
import com.lorvalio.view.tab.ScaleTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;

/**
 * 个人中心-优惠券-历史优惠券
 */
public class MyHistoryCouponActivity extends BaseActivity implements View.OnClickListener {
    private ScaleTabLayout tabLayout;
    private ViewPager     vpCoupon;
    /**
     * Order and count matter: getCount returns this array's length, and title index 0 pairs with
     * type 3 while every other index gets type 4.
     */
    String[] tabTitles = {"已使用", "已过期"};
    private MyCouponAdapter    adapter;
    /**
     * Cache of created page fragments keyed by page position, filled and read only by the
     * adapter's getItem.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_coupon);
        init();
    }

    private void init() {
        setTitle("使用历史");
        setTitleLeftBtn("", this);
        tabLayout = (ScaleTabLayout) findViewById(R.id.tabLayoutID);
        vpCoupon = (ViewPager) findViewById(R.id.vpCoupon);

        adapter = new MyCouponAdapter(getSupportFragmentManager());
        vpCoupon.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments attached while the user switches
        // tabs.
        vpCoupon.setOffscreenPageLimit(2);

        tabLayout.setDataList(Arrays.asList(tabTitles));
        tabLayout.setupWithViewPager(vpCoupon);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
        // Tracking runs for every click, including views that no case handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public class MyCouponAdapter extends FragmentStatePagerAdapter {
        private FragmentManager   fm;

        public MyCouponAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment for this position is returned as is; otherwise a new one is built,
            // given its type and stored, so each position yields one instance.
            if (null == fragments.get(position)) {
                Bundle bundle = new Bundle();
                // type:优惠券状态 3已使用  4已过期
                if (position == 0) {
                    bundle.putInt("type", 3);
                } else {
                    bundle.putInt("type", 4);
                }
                MyCouponFragment fragment = new MyCouponFragment();
                fragment.setArguments(bundle);
                fragments.append(position, fragment);
                return fragment;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes the pager treat every shown page as removed when the
            // data set changes, so pages are instantiated again, and getItem then hands back the
            // cached fragments.
            return POSITION_NONE;
        }

    }
}
