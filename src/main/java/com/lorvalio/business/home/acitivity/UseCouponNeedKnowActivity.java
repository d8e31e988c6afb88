/*
 * Static usage-notes screen: it sets the title and back button, and onClick finishes the activity
 * when the back button is pressed, reporting every click to the analytics helper.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.view.View;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
* 描述：使用须知
*/

public class UseCouponNeedKnowActivity extends BaseActivity implements View.OnClickListener
{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_use_coupon_need_know);
                init();
        }

        private void init()
        {
                setTitle("使用须知");
                setTitleLeftBtn("",this);
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
                // Only the back button is handled; any other click is just tracked.
                if (v.getId() == R.id.rlBack) {// 返回
                        finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
}
