/*
 * Shows one image under a title, choosing the title and image address by the picType string in the
 * Intent's "bundle" extra. A BANNER source reads a serialized DaDiBannerModel (its title and jump
 * argument), USERCENTER reads a DaDiUserCenter (its title and content), and mall reads a plain
 * jumpParamReal string with a fixed title. The chosen address is handed to GlideUtil to load into
 * the single ImageView, and the back control only closes the screen.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.my.DaDiUserCenter;
import com.lorvalio.utils.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StaticPicActivity extends BaseActivity implements View.OnClickListener {
    private String picType;
    private String title;
    private String url;
    private ImageView ivPicStatic;
    private DaDiBannerModel data;
    private DaDiUserCenter userCenter;
    //数据来自mall
    private String jumpParamReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_pic);
        initView();

    }

    /**
     * Each source falls back to the default title when its own title is empty, and to the empty
     * string when its link field is null or empty, before the address reaches the image loader.
     */
    private void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        picType = bundle.getString("picType");
        //处理各种来源
        if (TextUtils.equals("BANNER", picType)) {
            data = (DaDiBannerModel) bundle.getSerializable("DaDiBannerModel");
            title = TextUtils.isEmpty(data.getTitle()) ? "图片" : data.getTitle();
            url = TextUtils.isEmpty(data.getJumpArg()) ? "" : data.getJumpArg();
        } else if (TextUtils.equals("USERCENTER", picType)) {
            userCenter = (DaDiUserCenter) bundle.getSerializable("DaDiUserCenter");
            title = TextUtils.isEmpty(userCenter.getTitle()) ? "图片" : userCenter
                    .getTitle();
            url = TextUtils.isEmpty(userCenter.getContent()) ? "" : userCenter
                    .getContent();
        } else if (TextUtils.equals("mall", picType)) {
            //来自某一个模块
            jumpParamReal = bundle.getString("jumpParamReal");
            title = "静态图片";
            url = TextUtils.isEmpty(jumpParamReal) ? "" : jumpParamReal;
        }
        setTitle(title);
        setTitleLeftBtn("", this);
        ivPicStatic = (ImageView) findViewById(R.id.ivPicStatic);
        GlideUtil.getInstance().loadImage(StaticPicActivity.this,
                ivPicStatic, url, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back control is handled here; every click is still reported to Sensors Data
        // after the switch.
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
