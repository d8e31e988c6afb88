/*
 * Two-tab screen whose pages are both MyViewingRecordFragment instances, told apart by a "type"
 * argument equal to the tab position (0 for the first title, 1 for the second). The activity keeps
 * the created fragments in a SparseArray, and the inner adapter fills and reuses that array.
 * ScaleTabLayout gets the same titles array and is linked to the ViewPager. setTotalNum is public
 * and updates the film count label for whoever calls it.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.my.fragment.MyViewingRecordFragment;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.view.tab.ScaleTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;

public class MyViewingRecordActivity extends BaseActivity implements OnClickListener{
    /**
     * The order of the titles must match the page positions, because each position becomes that
     * page's "type" argument.
     */
    String tabTitles[] = new String[]{"想看影片","已看影片"};
    private MyViewingRecordAdapter adapter;
    private ScaleTabLayout tabLayout;
    private ViewPager vpViewRecord;
    private TextView tvTotalFilm;
    /**
     * Keyed by page position, so getItem creates at most one fragment per position and reuses it
     * afterwards.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_viewing_record);
        UmengUtil.onEvent(this, "lookVoucher_D");
        init();
    }

    private void init() {

        setTitle("我的观影记录");
        setTitleLeftBtn("", this);

        tvTotalFilm = (TextView) findViewById(R.id.tvTotalFilm);
        tabLayout = (ScaleTabLayout) findViewById(R.id.tabLayoutID);
        vpViewRecord = (ViewPager) findViewById(R.id.vpViewRecord);
        adapter = new MyViewingRecordAdapter(getSupportFragmentManager());
        vpViewRecord.setAdapter(adapter);

        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        vpViewRecord.setOffscreenPageLimit(2);
        tabLayout.setDataList(Arrays.asList(tabTitles));
        tabLayout.setupWithViewPager(vpViewRecord);
    }
    public void setTotalNum(int num){
        // The text is set even when the label is hidden. For example, num 3 shows "共3部影片", and num
        // 0 hides the label.
        tvTotalFilm.setVisibility(num>0? View.VISIBLE:View.GONE);
        tvTotalFilm.setText("共"+num+"部影片");
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    public class MyViewingRecordAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fm;

        public MyViewingRecordAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may call getItem again after destroying a page, and the
            // cached instance is returned in that case instead of a new one.
            if (fragments.get(position) == null) {
                Bundle arguments = new Bundle();
                arguments.putInt("type", position);

                BaseFragment fragment = new MyViewingRecordFragment();
                fragment.setArguments(arguments);

                fragments.append(position, fragment);
                return fragment;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only delegates to the superclass.
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Fixed at 2, and it must stay equal to the length of tabTitles for the tab layout and
            // the pages to line up.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager recreate every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

    }

}
