/*
 * Shows a full-screen swipeable pager of images whose URLs come in the launching bundle's "imgs"
 * list, with one ImageDetailFragment per URL. The start page is the bundle's pagerPosition, or 0
 * when that is absent. After recreation, the page saved by onSaveInstanceState takes its place.
 * ImagePagerAdapter builds each page on demand from the URL list.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.fragment.ImageDetailFragment;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.view.HackyViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
    // 图片url地址的集合
    private ArrayList<String> imgLists;
    /**
     * Key under which onSaveInstanceState stores the current page and initView reads it back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    // 当前图片页码
    private int pagerPosition;
    private HackyViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_image_page);
        DensityUtil.changeSystemUIColor(this, false);
        // 得到传过来的参数
        Bundle bundle = getIntent().getBundleExtra("bundle");
        imgLists = bundle.getStringArrayList("imgs");
        //默认进入第一页
        pagerPosition = bundle.getInt("pagerPosition", 0);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgLists);
        mPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                changeView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A restored state overrides the bundle position, so rotation keeps the page the user was
        // on.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        //当前选择哪个图片
        mPager.setCurrentItem(pagerPosition);
    }

    public void changeView(int position) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the position is part of the state bundle passed to the framework.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds only the most recently created page; earlier pages are not tracked here.
         */
        private BaseFragment fragment;
        private ArrayList<String> linkList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> list) {
            super(fm);
            linkList = list;
        }

        @Override
        public int getCount() {
            // A missing URL list gives zero pages rather than failing.
            return linkList == null ? 0 : linkList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty URL is passed on as "", so the fragment always gets a non-null
            // string.
            fragment = ImageDetailFragment.newInstance(TextUtils.isEmpty(linkList.get(position)) ? "" : linkList.get(position));
            return fragment;
        }
    }

}
