/*
 * Shows one membership-card product's details and takes the user into opening, recharging or
 * renewing a card. The product comes from the launching bundle, or is fetched by id from the
 * server once the user is logged in. setRichContent then fills the title, the protocol link and an
 * HTML WebView. The buy button fetches the user's existing cards of that product, and their count
 * against the per-person limit decides the next step: the new-card order page, straight to payment
 * for a single card, or a bottom popup for choosing one, whose pay button routes by card type
 * code. Login events from EventBus trigger a reload; registration spans onStart to onDestroy.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.CardChooseAdapter;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private APIRequest apiRequest;
    private DaDiCardListProDuctModel proDuctModel;
    private List<DaDiCardModel> cardData;
    /**
     * Stays -1 until queryCardProducts sets it to 1 or 0 from the current cinema's unified code;
     * it is the first argument of queryCardProductInfo.
     */
    private int dataSource = -1;
    /**
     * Sent as the cardProductId parameter when the product is fetched from the server.
     */
    private String cardLevelCode;
    private WebView mWebView;
    /**
     * Card handed to the pay page; set in cardsByType, changed by taps in the choose popup, and
     * read by the popup's pay button.
     */
    private DaDiCardModel choosedCard;
    private ScrollView svCardList;
    private LoadErrorView mErrorView;
    private LinearLayout llContainer;

    private LinearLayout llBottom, llUpgradeUrl;
    private TextView tvStoreUpgradeUrl, tvCardListBuy;
    private ImageView ivCardListShadow;
    private MPopWindow mPop;
    private CardChooseAdapter cardChooseAdapter;
    private View viewChooseCard;
    private ListView lvChooseCard;
    private TextView tvTitle, tvDesc, tvGoPay;
    /**
     * Taken from the bundle and only forwarded to the open-card order page.
     */
    private Class needBackClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        // Must run before initView, because initView may call setRichContent straight away, and
        // that uses mWebView and llContainer.
        initRich();
        initView();
        initChooseCardView();
    }

    private void initView() {
        setTitleLeftBtn("", this);
        setTitle("");

        apiRequest = APIRequest.getInstance();

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Each extra falls back to null without a bundle; with no product, queryCardProducts then
        // sends a null cardProductId.
        needBackClass = bundle != null ? (Class) bundle.getSerializable("needBackClass") : null;
        cardLevelCode = bundle != null ? bundle.getString("cardLevelCode") : null;
        proDuctModel = bundle != null ? (DaDiCardListProDuctModel) bundle.getSerializable("DaDiCardListProDuctModel") : null;

        svCardList = (ScrollView) findViewById(R.id.svCardList);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        // Refresh clicks from the error view come back to onClick, which reloads or sends the user
        // to log in.
        mErrorView.setRefreshClick(this);
        ivCardListShadow = (ImageView) findViewById(R.id.ivCardListShadow);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llUpgradeUrl = (LinearLayout) findViewById(R.id.llUpgradeUrl);
        tvStoreUpgradeUrl = (TextView) findViewById(R.id.tvStoreUpgradeUrl);
        tvCardListBuy = (TextView) findViewById(R.id.tvCardListBuy);
        tvStoreUpgradeUrl.setOnClickListener(this);
        tvCardListBuy.setOnClickListener(this);

        if (proDuctModel != null) {
            mErrorView.showContent();
            svCardList.setVisibility(View.VISIBLE);

            // A product passed in overrides the code from the bundle, so later reloads query by
            // the product's id.
            cardLevelCode = proDuctModel.getId() + "";
            setRichContent();
        } else {
            // no product passed in: load it from the server
            queryCardProducts();
        }
    }

    /**
     * Hides the content, bottom bar and shadow first, so only the error view's network, loading or
     * error state is visible until a response arrives.
     */
    private void queryCardProducts() {
        svCardList.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        ivCardListShadow.setVisibility(View.GONE);

        if (!isNetworkAvailable()) {
            mErrorView.showInternet();
            return;
        }
        mErrorView.showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("cardProductId", cardLevelCode);

        // dataSource is 1 when isDadiCimerMedia accepts the cinema's unified code and 0 otherwise;
        // it is recomputed on every reload.
        if (CimerMediaUtils.isDadiCimerMedia(apiRequest.getCinemaModel().getUnifiedCode())) {
            dataSource = 1;
        } else {
            dataSource = 0;
        }

        // When logged out, nothing is requested here; a successful login posts LoginStatusBus, and
        // onReceiveMsg calls queryCardProducts again.
        if (LoginManager.getInstance().isLogin()) {
            queryCardProducts(params);
        } else {
            IntentUtil.gotoLoginActivity(CardListActivity.this, true);
        }
    }

    private void queryCardProducts(Map<String, String> params) {
        apiRequest.queryCardProductInfo(dataSource, new UIHandler<DaDiCardListProDuctModel>() {
            @Override
            public void onError(APIResult<DaDiCardListProDuctModel> resultModel) {
                String responseMsg = resultModel.getResponseMsg();
                // Uses a fixed fallback message when the server sends an empty or null one.
                String msg = TextUtils.isEmpty(responseMsg) ? "服务器异常，请稍后重试" : responseMsg;
                mErrorView.showError(msg);
                svCardList.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                ivCardListShadow.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<DaDiCardListProDuctModel> resultModel) throws Exception {
                // A successful response with null data is treated as no card found and shows the
                // no-data state instead of content.
                proDuctModel = resultModel.getData();
                if (proDuctModel != null) {
                    mErrorView.showContent();
                    llBottom.setVisibility(View.VISIBLE);
                    ivCardListShadow.setVisibility(View.VISIBLE);
                    svCardList.setVisibility(View.VISIBLE);

                    setRichContent();
                } else {
                    svCardList.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    ivCardListShadow.setVisibility(View.GONE);
                    mErrorView.showNoData("未获取到卡信息", 4);
                }
            }
        }, params);
    }

    /**
     * The WebView is created in code and only attached to llContainer once the product has HTML
     * detail.
     */
    private void initRich() {
        mWebView = new WebView(this);
        RichUtil.initWebView(mWebView);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
    }

    private void setRichContent() {
        if (proDuctModel != null) {
            setTitle(proDuctModel.getCardType());
            tvStoreUpgradeUrl.setText(proDuctModel.getCardProtocolsTitle());
            // The protocol link row is shown only when the product has protocol content for
            // gotoRichPage to open.
            llUpgradeUrl.setVisibility(TextUtils.isEmpty(proDuctModel.getCardProtocols()) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(proDuctModel.getCardGoodsDetail())) {
                // The same WebView instance is reused on every reload, so the container is emptied
                // before adding it again; adding a view that already has a parent throws
                // IllegalStateException.
                llContainer.removeAllViews();

                String data = RichUtil.getHtmlData(proDuctModel.getCardGoodsDetail(), false);
                mWebView.loadDataWithBaseURL(null, "" + data, "text/html", "utf-8", null);
                llContainer.addView(mWebView);
            }
        }
    }

    /**
     * Inflates the choose-card popup once and reuses it; tvDesc starts hidden, so the texts set in
     * cardsByType only fill it.
     */
    private void initChooseCardView() {
        mPop = new MPopWindow();
        viewChooseCard = LayoutInflater.from(this).inflate(R.layout.popup_choose_card, null);
        lvChooseCard = (ListView) viewChooseCard.findViewById(R.id.lvChooseCard);
        tvTitle = (TextView) viewChooseCard.findViewById(R.id.tvTitle);
        tvDesc = (TextView) viewChooseCard.findViewById(R.id.tvDesc);
        tvDesc.setVisibility(View.GONE);
        tvGoPay = (TextView) viewChooseCard.findViewById(R.id.tvGoPay);
        tvGoPay.setOnClickListener(this);

        cardData = new ArrayList<>();
        // The adapter is created with this empty list; cardsByType later replaces the cardData
        // field with a new list and passes it on through notifyRefresh.
        cardChooseAdapter = new CardChooseAdapter(this, cardData);
        lvChooseCard.setAdapter(cardChooseAdapter);
        lvChooseCard.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions past the end of cardData, for example after the field was replaced
        // with a shorter list.
        if (cardData.size() - 1 >= position) {
            choosedCard = cardData.get(position);
            // Tapping an already chosen card leaves the flags as they are; otherwise exactly the
            // tapped one is flagged, e.g. three cards with index 0 chosen and a tap on 2 give
            // false, false, true.
            if (!cardData.get(position).isChoosed()) {
                for (int i = 0; i < cardData.size(); i++) {
                    if (i == position) {
                        cardData.get(i).setChoosed(true);
                    } else {
                        cardData.get(i).setChoosed(false);
                    }
                }
            }
            cardChooseAdapter.notifyRefresh(cardData);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each action first checks isFastClick, so rapid repeat taps are dropped before anything
        // runs.
        switch (view.getId()) {
            case R.id.tvStoreUpgradeUrl:
                if (!ClickUtil.isFastClick()) {
                    if (proDuctModel != null) {
                        IntentUtil.gotoRichPage(this, proDuctModel.getCardProtocolsTitle(), proDuctModel.getCardProtocols());
                    }
                }
                break;

            case R.id.tvCardListBuy:
                if (!ClickUtil.isFastClick()) {
                    clickBuy();
                }
                break;

            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;

            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // A refresh while logged in reloads the product; otherwise it goes to login,
                    // and the login event then reloads.
                    if (LoginManager.getInstance().isLogin()) {
                        queryCardProducts();
                    } else {
                        IntentUtil.gotoLoginActivity(CardListActivity.this, false);
                    }
                }
                break;

            // Pays with choosedCard according to the product's type code; any other type code does
            // nothing, and the popup is left open.
            case R.id.tvGoPay:
                if (!ClickUtil.isFastClick()) {
                    if (proDuctModel != null) {
                        if (TextUtils.equals("stored_card", proDuctModel.getCardTypeCode())) {
                            gotoRecharge(choosedCard);
                        } else if (TextUtils.equals("equity_card", proDuctModel.getCardTypeCode())) {
                            gotoRenew(choosedCard);
                        }
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Login and network are checked before the card request; without a network only a toast is
     * shown.
     */
    private void clickBuy() {
        if (LoginManager.getInstance().isLogin()) {
            if (!isNetworkAvailable()) {
                ToastUtil.show("无网络，请检查您的网络连接...");
                return;
            }
            cardsByType();
        } else {
            IntentUtil.gotoLoginActivity(this, false);
        }
    }

    private void cardsByType() {
        Map<String, String> params = new HashMap<>();
        // Sends an empty product id when no product has been loaded yet.
        params.put("cardProductId", proDuctModel != null ? proDuctModel.getId() + "" : "");

        // The loading dialog is closed in both callbacks: on error, and after any navigation on
        // success.
        showLoading();
        apiRequest.cardsByType(new UIHandler<List<DaDiCardModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCardModel>> resultModel) {
                cancelLoading();
                ToastUtil.show(resultModel.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCardModel>> resultModel) throws Exception {
                cardData = resultModel.getData();

                Log.i("devuser01", "onSuccess: " + new Gson().toJson(cardData));
                if (cardData != null && cardData.size() > 0) {
                    // The first card's limit L and flag drive the choice. With L != 1 and the flag
                    // set, fewer cards than L (e.g. L = 3, 2 cards) opens another card; 3 cards go
                    // to recharge or renew by type, and a gift card gets a "limit reached" toast.
                    // With the flag unset, a new card is always opened. With L == 1, stored and
                    // equity cards go to recharge or renew, and other types do nothing.
                    if (cardData.get(0).getLimitOpenNumEachPerson() != 1) {
                        if (cardData.get(0).isLimitOpenNumFlag()) {
                            // still below the per-person limit: open another card
                            if (cardData.size() <= cardData.get(0).getLimitOpenNumEachPerson() && cardData.size() != cardData.get(0).getLimitOpenNumEachPerson()) {
                                IntentUtil.gotoOpenCardOrderPage(CardListActivity.this, proDuctModel, needBackClass);
                            } else if (TextUtils.equals("stored_card", proDuctModel.getCardTypeCode())) {
                                tvTitle.setText("请选择一张会员卡充值");
                                tvDesc.setText("（您有多张会员卡，请谨慎选择一张会员卡进行充值）");

                                // A single card skips the popup and goes straight to payment; with
                                // several, the first is pre-chosen and the popup lets the user
                                // change it.
                                if (cardData.size() == 1) {
                                    choosedCard = cardData.get(0);
                                    gotoRecharge(choosedCard);
                                } else {
                                    cardData.get(0).setChoosed(true);
                                    choosedCard = cardData.get(0);

                                    cardChooseAdapter.notifyRefresh(cardData);
                                    showChooseCardView();
                                }
                            } else if (TextUtils.equals("equity_card", proDuctModel.getCardTypeCode())) {
                                tvTitle.setText("请选择一张会员卡续费");
                                tvDesc.setText("（您有多张会员卡，请谨慎选择一张会员卡进行续费）");

                                if (cardData.size() == 1) {
                                    choosedCard = cardData.get(0);
                                    gotoRenew(choosedCard);
                                } else {
                                    cardData.get(0).setChoosed(true);
                                    choosedCard = cardData.get(0);

                                    cardChooseAdapter.notifyRefresh(cardData);
                                    showChooseCardView();
                                }
                            } else if (TextUtils.equals("gift_card", proDuctModel.getCardTypeCode())) {
                                ToastUtil.show("购买数量受限");
                            }
                        } else {
                            IntentUtil.gotoOpenCardOrderPage(CardListActivity.this, proDuctModel, needBackClass);
                        }
                    } else if (TextUtils.equals("stored_card", proDuctModel.getCardTypeCode())) {
                        tvTitle.setText("请选择一张会员卡充值");
                        tvDesc.setText("（您有多张会员卡，请谨慎选择一张会员卡进行充值）");

                        if (cardData.size() == 1) {
                            choosedCard = cardData.get(0);
                            gotoRecharge(choosedCard);
                        } else {
                            cardData.get(0).setChoosed(true);
                            choosedCard = cardData.get(0);

                            cardChooseAdapter.notifyRefresh(cardData);
                            showChooseCardView();
                        }
                    } else if (TextUtils.equals("equity_card", proDuctModel.getCardTypeCode())) {
                        tvTitle.setText("请选择一张会员卡续费");
                        tvDesc.setText("（您有多张会员卡，请谨慎选择一张会员卡进行续费）");

                        if (cardData.size() == 1) {
                            choosedCard = cardData.get(0);
                            gotoRenew(choosedCard);
                        } else {
                            cardData.get(0).setChoosed(true);
                            choosedCard = cardData.get(0);

                            cardChooseAdapter.notifyRefresh(cardData);
                            showChooseCardView();
                        }
                    }
                } else {
                    // A null or empty card list means the user holds none of this product, so the
                    // open-card order page is shown.
                    IntentUtil.gotoOpenCardOrderPage(CardListActivity.this, proDuctModel, needBackClass);
                }
                cancelLoading();
            }
        }, params);
    }

    /**
     * Recharge and renew both use gotoCardPay; they differ only in the third argument, 3 here and
     * 4 in gotoRenew.
     */
    private void gotoRecharge(DaDiCardModel cardModel) {
        IntentUtil.gotoCardPay(CardListActivity.this, null, 3, null, cardModel);
    }


    private void gotoRenew(DaDiCardModel cardModel) {
        IntentUtil.gotoCardPay(CardListActivity.this, null, 4, null, cardModel);
    }

    private void showChooseCardView() {
        mPop.showPopupWindowAnimationFromBottom(this, viewChooseCard, R.id.vb, R.id.ll);
    }

    @Override
    public void onDestroy() {
        try {
            // The try block keeps a failure while unregistering or closing the popup from skipping
            // super.onDestroy.
            EventBus.getDefault().unregister(this);
            if (mPop != null) {
                mPop.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the foreground, and EventBus throws
        // if the same subscriber registers twice. Registration lasts until onDestroy, so login
        // events still arrive while the login page covers this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread because the reload changes views; logout events are ignored.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN, sticky = false)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        if (loginStatusBus.isLogin()) {
            queryCardProducts();
        }
    }
}
