/*
 * Shows the app's introduction screens full screen as fragment pages supplied by GuideAdapter in a
 * ViewPager, with a transparent status bar; any navigation onward from the last page is left to
 * those pages.
 */
package com.lorvalio.business;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.adapter.GuideAdapter;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.StatusBarUtil;

/**
 * describe:引导页(用于介绍APP的功能)
 */
public class GuideActivity extends BaseActivity {

    private ViewPager vp;
    private GuideAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_guide);
        DensityUtil.hideSystemUIForever(this);
        vp = (ViewPager) findViewById(R.id.guidePager);
        adapter = new GuideAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // All three callbacks are empty, so page changes trigger nothing in this activity.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Overrides the base status bar color with transparent so the guide pages show beneath it.
     */
    @Override
    public void changeStatusColor(int color, final RelativeLayout layout, final Activity activity) {
        //状态栏
        layout.setBackgroundColor(Color.TRANSPARENT);
        StatusBarUtil.setColor(activity, Color.TRANSPARENT, 0);
    }
}
