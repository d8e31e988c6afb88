/*
 * Shows a static about page whose layout comes from app configuration, and whose phone row opens
 * the system dialer with a fixed service number. The back button closes the page, and every click
 * is reported to the analytics helper.
 */
package com.lorvalio.business.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.utils.ClickUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_phonenum,rl_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource id is read from the AppConfig singleton rather than taken from a
        // fixed R.layout value.
        setContentView(AppConfig.getInstance().getABOUT_US());
        init();
    }

    private void init() {
        rl_phonenum = (RelativeLayout) findViewById(R.id.rl_phonenum);
        rl_web = (RelativeLayout) findViewById(R.id.rl_web);

        rl_phonenum.setOnClickListener(this);

        setTitle("关于我们");
        setTitleLeftBtn("", this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.rl_phonenum:
                // The fast-click guard drops repeated taps so one press opens a single dialer
                // screen. The catch keeps the page alive when no app can handle the dial intent.
                if (!ClickUtil.isFastClick()) {
                    try {
                        Intent intent = new Intent("android.intent.action.DIAL");
                        intent.setData(Uri.parse("tel:400-000-0000"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
