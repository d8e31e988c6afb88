/*
 * Shows the user's coupons in tabs, one MyCouponFragment per tab, paged by a ViewPager linked to a
 * ScaleTabLayout. The title array decides the page count: three when AppConfig reports
 * DADI_TENANT, otherwise two. The launching bundle's "couponJumptype" chooses the starting tab,
 * and the title-right button opens BindVerchurActivity.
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
import com.lorvalio.app.AppConfig;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.my.fragment.MyCouponFragment;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.view.tab.ScaleTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private ScaleTabLayout tabLayout;
    private ViewPager vpCoupon;
    String[] tabTitles;
    private MyCouponAdapter adapter;
    private int couponJumptype;
    /**
     * Fragment cache keyed by tab position and filled by the adapter, so getItem returns the same
     * fragment for a position for the life of this activity.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        UmengUtil.onEvent(this,"lookVoucher_D");
        init();
    }


    private void init() {
        setTitle("我的优惠券");

        setTitleLeftBtn("", this);
        setTitleRightBtn(R.mipmap.add_verchur, "", this);

        tabTitles = AppConfig.getInstance().getDADI_TENANT() ? new String[]{"影票券", "卖品券", "权益券"} : new String[]{"影票券", "卖品券"};
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle, or with the key absent, the value is 0 (Bundle.getInt's default), so
        // paging starts on the first tab.
        couponJumptype = bundle != null ? bundle.getInt("couponJumptype") : 0;
        tabLayout = (ScaleTabLayout) findViewById(R.id.tabLayoutID);

        vpCoupon = (ViewPager) findViewById(R.id.vpCoupon);
        adapter = new MyCouponAdapter(getSupportFragmentManager());
        vpCoupon.setAdapter(adapter);
        // Keeps up to three pages alive on each side of the current one, so with two or three tabs
        // no page is destroyed while swiping.
        vpCoupon.setOffscreenPageLimit(3);
        tabLayout.setDataList(Arrays.asList(tabTitles));
        tabLayout.setupWithViewPager(vpCoupon);

        // Set after the adapter is attached so the requested page exists.
        vpCoupon.setCurrentItem(couponJumptype);
    }


    public class MyCouponAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public MyCouponAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fm = fragmentManager;
        }

        @Override
        public int getCount() {
            // Equals the number of titles, so there are 2 or 3 pages.
            return Arrays.asList(tabTitles).size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment on first request and passes its position as "type". For
            // example, position 2 yields the third tab's fragment, which exists only when there
            // are three titles.
            if ((fragments.get(position)) == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", position);
                MyCouponFragment myCouponFragment = new MyCouponFragment();
                myCouponFragment.setArguments(bundle);
                fragments.append(position, myCouponFragment);
                return myCouponFragment;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all
            // pages rather than reusing them.
            return POSITION_NONE;
        }

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_right:
                toActivity(BindVerchurActivity.class);
                break;
            case R.id.rlBack://返回
                finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
