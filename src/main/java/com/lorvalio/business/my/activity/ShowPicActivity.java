/*
 * Shows one image fetched from the server inside a scroll view, with LoadErrorView covering the
 * loading and failure states. The intent's "bundle" extra provides the title and a param that is
 * sent as the "type" field, together with the current cinema's unified code. A non-empty result
 * string is loaded into ivUseDetail through GlideUtil. An empty result or an error hides the
 * scroll view and shows the picture-error state, and the refresh button repeats the request.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class ShowPicActivity extends BaseActivity implements OnClickListener {

    private APIRequest apiRequest;
    private ScrollView svPic;
    private ImageView ivUseDetail;
    private LoadErrorView mErrorView;
    private String param;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        initView();
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();
        // The intent must carry a Bundle under "bundle", because title and param are read from it
        // at once.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        title = bundle.getString("title");
        param = bundle.getString("param");
        setTitle(title);
        setTitleLeftBtn("", this);
        svPic = (ScrollView) findViewById(R.id.svPic);
        ivUseDetail = (ImageView) findViewById(R.id.ivUseDetail);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        // Loading is shown here, so the isShowLoading check in loadConponPic skips showing it a
        // second time on this first call.
        mErrorView.showLoading();
        loadConponPic();
    }

    private void loadConponPic() {
        // On a refresh the loading state is shown again, and the scroll view stays hidden until a
        // result arrives.
        if (!mErrorView.isShowLoading()) {
            mErrorView.showLoading();
        }
        svPic.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", param);
        // The request combines the cinema's unified code with the map, whose "type" entry is the
        // param from the intent.
        apiRequest.getPicture(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                svPic.setVisibility(View.GONE);
                mErrorView.showPicError();
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                // Only a non-empty result string is treated as an image to load, and anything else
                // falls through to the picture-error state.
                if (!TextUtils.isEmpty(result.getData())) {
                    svPic.setVisibility(View.VISIBLE);
                    mErrorView.showContent();
                    GlideUtil.getInstance().loadImage(ShowPicActivity.this, ivUseDetail,
                            TextUtils.isEmpty(result.getData()) ? "" : result.getData(), false);
                } else {
                    svPic.setVisibility(View.GONE);
                    mErrorView.showPicError();
                }
            }
        }, map);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // Unlike refresh, closing the screen is not guarded by isFastClick.
                finish();
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    loadConponPic();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
