/*
 * Shows one member card: the card passed in the launching intent's "bundle" extra is drawn by a
 * CardItemView. Its product-detail HTML, when present, is rendered in a WebView inside
 * llContainer. Between onStart and onDestroy the activity listens on the default EventBus.
 * Recharge, renewal and stored-value upgrade events re-fetch the user's card list and swap in the
 * matching entry. onCreate runs initView before refreshPage because cardItemView is only looked up
 * there.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.eventbus.CardRechargeBus;
import com.lorvalio.model.entity.eventbus.RenewCardBus;
import com.lorvalio.model.entity.eventbus.StoreCardUpgrade;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.CardItemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员卡详情
 */
public class MemberCardDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Card being shown; loadData replaces it with the fresh server copy that has the matching card
     * number.
     */
    private DaDiCardModel cardBean;
    private CardItemView cardItemView;
    private APIRequest apiRequest;
    /**
     * Set only by a successful StoreCardUpgrade event. Once set, loadData searches for this number
     * instead of cardBean's, so the page follows the upgraded card. For example, if card "A" is
     * shown and the upgrade reports "B", the refetched list is searched for "B".
     */
    private String upgradeCardNo;
    private Class needBackClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        cardBean = (DaDiCardModel) bundle.getSerializable("DaDiCardModel");
        needBackClass = bundle != null ? (Class) bundle.getSerializable("type") : null;
        setContentView(R.layout.activity_member_card_detail);
        initView();
        initRich();

        refreshPage();

    }

    private WebView mWebView;
    private LinearLayout llContainer;

    /**
     * The WebView is built in code and attached only when the card has product detail; otherwise
     * llContainer keeps whatever its layout already holds.
     */
    private void initRich() {
        mWebView = new WebView(this);
        RichUtil.initWebView(mWebView);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        if (!TextUtils.isEmpty(cardBean.getProductDetail())) {  //会员卡详情
            // Clears the container first so the WebView ends up as its only child.
            llContainer.removeAllViews();
            String htmlData = RichUtil.getHtmlData(cardBean.getProductDetail(), false);
            mWebView.loadDataWithBaseURL(null, "" + htmlData, "text/html", "utf-8", null);
            llContainer.addView(mWebView);
        }

    }

    private void initView() {
        apiRequest = APIRequest.getInstance();

        setTitle("会员卡详情");
        setTitleLeftBtn("", this);

        cardItemView = (CardItemView) findViewById(R.id.cardItemView);
    }

    /**
     * Does nothing without a card; otherwise rebinds the card view with the current card and
     * needBackClass. It runs once at creation and again after each successful refetch.
     */
    private void refreshPage() {
        if (cardBean == null)
            return;
        cardItemView.setData(cardBean, needBackClass);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // isFastClick filters rapid repeated taps, so back finishes the page only once.
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fetches all of the user's cards, not only this one, then keeps the first entry whose number
     * matches. Errors are ignored, and so is a list with no match; in both cases the page keeps
     * the card it had.
     */
    private void loadData() {
        apiRequest.getCard(new UIHandler<List<DaDiCardModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCardModel>> result) {
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCardModel>> result) throws Exception {
                try {
                    List<DaDiCardModel> daDiCardModelList = result.getData();
                    if (daDiCardModelList != null && daDiCardModelList.size() > 0) {
                        for (DaDiCardModel daDiCardModel : daDiCardModelList) {
                            if (TextUtils.equals(daDiCardModel.getCardNo(), TextUtils.isEmpty(upgradeCardNo) ? cardBean.getCardNo() : upgradeCardNo)) {
                                cardBean = daDiCardModel;
                                refreshPage();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the page becomes visible again; the check avoids a second
        // register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CardRechargeBus cardRechargeBus) {
        if (cardRechargeBus.isRechargeSuccess()) {
            loadData();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(RenewCardBus renewCardBus) {
        if (renewCardBus.isSuccess()) {
            loadData();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(StoreCardUpgrade storeCardUpgrade) {
        if (storeCardUpgrade.isSuccess()) {
            // Stores the new number before loadData so the lookup searches for the upgraded card.
            upgradeCardNo = storeCardUpgrade.getCardNo();
            loadData();
        }
    }
}
