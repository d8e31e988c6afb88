/*
 * Shows an HTML description in a WebView that is created in code and added to llContainer. The
 * intent's "bundle" extra supplies richName, which becomes the title, and richText. When the name
 * is the level-detail title, the HTML is fetched from the server through getLevelDetail; otherwise
 * richText is shown directly, or a no-data state when it is empty. LoadErrorView switches between
 * the loading, error, no-network, no-data and content states, and its refresh button reruns
 * getLevelDetail.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.my.UserLeveDetailModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RichTextActivity extends BaseActivity implements OnClickListener {

    private APIRequest apiRequest = null;

    //会员等级
    private LinearLayout llContainer;
    private LoadErrorView mErrorView;
    private WebView mWebView;
    private String richName;
    private String richText;
    private UserLeveDetailModel userLeveDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_text);
        init();
    }

    private void init() {
        // The WebView is built once per activity and reused, so it is removed from the container
        // before it is added again.
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        RichUtil.initWebView(mWebView);
        apiRequest = APIRequest.getInstance();
        setTitleLeftBtn("", this);
        //会员等级
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        // The intent must carry a Bundle under "bundle", because its strings are read straight
        // away.
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        richName = bundle.getString("richName");
        richText = bundle.getString("richText");
        Log.i("tvStoreUpgradeUrl", "init: " + richName + "...." + richText);
        setTitle(richName);
        // An exact match on this title chooses the server path, and any other title shows the
        // passed-in richText.
        if (TextUtils.equals("等级详情页", richName)) {
            getLevelDetail();
        } else {
            if (!TextUtils.isEmpty(richText)) {
                mErrorView.showContent();
                llContainer.setVisibility(View.VISIBLE);
                // The container is cleared first, so the single WebView instance is attached only
                // once.
                llContainer.removeAllViews();
                llContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                String htmlData = RichUtil.getHtmlData(richText, false);
                mWebView.loadDataWithBaseURL(null, "" + htmlData, "text/html", "utf-8", null);
                Log.i("tags", "init: " + htmlData);
                llContainer.addView(mWebView);
            } else {
                llContainer.setVisibility(View.GONE);
                // An empty or missing richText hides the container and shows the no-data state.
                mErrorView.showNoData("", 1);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
            // The refresh click always runs getLevelDetail, even when the screen was opened for
            // plain richText.
            case R.id.tvRefresh:    //网络请求
                if (!ClickUtil.isFastClick()) {
                    getLevelDetail();
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getLevelDetail() {
        // Loading is shown and the container hidden before the network check. Without a network
        // the no-internet state replaces loading, and no request is sent.
        mErrorView.showLoading();
        llContainer.setVisibility(View.GONE);
        if (!isNetworkAvailable()) {
            mErrorView.showInternet();
            return;
        }
        apiRequest.getLevelDetail(new UIHandler<UserLeveDetailModel>() {

            @Override
            public void onError(APIResult<UserLeveDetailModel> result) {
                // The error state shows the message returned with the failed result.
                mErrorView.showError(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<UserLeveDetailModel> result) throws Exception {
                userLeveDetailModel = result.getData();
                // Null data or an empty description shows the no-data state and returns.
                if (userLeveDetailModel == null || TextUtils.isEmpty(userLeveDetailModel.getLevelDescription())) {
                    mErrorView.showNoData("", 1);
                    return;
                }
                mErrorView.showContent();
                llContainer.setVisibility(View.VISIBLE);
                // Removing views first keeps a refresh from adding the same WebView a second time.
                llContainer.removeAllViews();
                String htmlData = RichUtil.getHtmlData(userLeveDetailModel.getLevelDescription(), true);
                mWebView.loadDataWithBaseURL(null, "" + htmlData, "text/html", "utf-8", null);
                llContainer.addView(mWebView);

            }
        });
    }


}
