/*
 * Screen section that lists snack goods for the current cinema, split into a pickup tab and a
 * deliver-to-home tab, above a store-card banner and a card-bag strip, with a cart bar and a
 * pop-up cart detail list. On each pull or automatic refresh, loadData fires three independent
 * requests (goods, card products, card holder); every callback records an exception or empty flag
 * for its section and passes through doSuccess or doError. Those decide between a full-page error
 * view and showing just that section. Cart counts live on the goods models; notifyChange
 * recomputes the count and price from whichever tab list mSellData points to. EventBus messages
 * for cinema, login, price, user-type and cart changes re-trigger the refresh.
 */
package com.lorvalio.business.sell;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.acitivity.CardBagActivity;
import com.lorvalio.business.home.adapter.LittleSellOrderAdapter;
import com.lorvalio.business.home.adapter.SellDetailAdapter;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.BuySellSuccessBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.SellDataChangeBus;
import com.lorvalio.model.entity.eventbus.SellPriceChangeBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.home.order.DaDiLittleSellPriceModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.sell.DaDiDeliverySellModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.CardBagItemView;
import com.lorvalio.view.CircleTextView;
import com.lorvalio.view.GalleryCard;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.SimulateListView;
import com.lorvalio.view.caranimation.AddCartAnimation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellFragment extends BaseFragment implements View.OnClickListener, IClickSell, IClickOrderDetailInfo {
    private SimulateListView lvMoreSell;
    private CircleTextView tvRedDot;
    private RelativeLayout rlSellCar, rlSellShop, rlSellShopNull, rlStorecard, rlbottom;
    private LinearLayout llMoreCard, llSellName, llCardBagContainer, llTabDeliveryContainer;
    RefreshLayout refreshLayout;
    private LoadErrorView error_view;
    private View sellDetailView, topView, view;
    private TextView tvLookMore, tvTotalPay, tvPay, tvPickSell, tvDeliveryHome, tvSellDeliveryTip;
    private LinearLayout llHead;
    private List<DaDiCardListProDuctModel> cardList;//商品列表
    private GalleryCard cardBanner;
    private LinearLayout.LayoutParams layoutParams_one;
    private LinearLayout item_card, llCardBag;
    private APIRequest apiRequest = null;
    private DadiCinemaModel cinema;
    private CardView cvShopMall;
    private ImageView ivSellCar;
    private LittleSellOrderAdapter adapter;
    /**
     * mSellData is not an own copy after changeTab runs: it is the same list object as
     * daDiPickSellModel or daDiDeliverySellModel, so clearing or editing it changes that tab's
     * list. detailList holds only the goods with a count above zero for the cart pop-up.
     */
    private List<DaDiSellModel> mSellData, daDiPickSellModel, daDiDeliverySellModel, detailList;
    private SellDetailAdapter detailAdapter;
    private List<DaDiCardHolderModel> mCardHolderData;
    private ListView mListView;
    private MPopWindow mPop;
    DaDiDeliverySellModel deliverySellModel;
    /**
     * Sum of positive item counts on the current tab, recomputed by notifyChange; several handlers
     * read it to decide whether counts need resetting or whether paying is allowed.
     */
    private int totalNum;
    /**
     * Sum of price times count over the current tab, in the units the price getters return;
     * notifyChange divides it by 100 for display.
     */
    private long goodsTotalPirce;
    /**
     * Each pair of exception/empty flags belongs to one of the three sections and is set by its
     * request callback; doSuccess and doError show the full-page error only when all three
     * sections are either failed or empty.
     */
    private boolean isShowDetail, sellException, sellEmpty, cardHoldException, cardHoldEmpty, cardPriceException, cardPriceEmpty;
    private String cinemaId, cinemaCode;
    /**
     * Section codes passed to doSuccess and doError so that only the section whose request just
     * finished has its visibility changed.
     */
    private static final int SELLTYPE = 1;
    private static final int CARDPRICETYPE = 2;
    private static final int CRARHOLDERTYPE = 3;
    private AbsListView.LayoutParams paramsAD;
    /**
     * isPickPage tracks which tab is shown; isfirst makes judgeIfOpenDelivery pick a default tab
     * on the first load and after a cinema change, and keep the user's tab otherwise.
     */
    private boolean isPickPage = true, isfirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initView, doAnimation and the cart pop-up look
        // up child views in it later.
        view = inflater.inflate(R.layout.fragment_sell, container, false);
        UmengUtil.onEvent(getActivity(), "snackPage_D");
        // The header must be inflated before initView, which adds topView to the list header and
        // wires the pop-up adapter it relies on.
        initAdView(inflater);
        initView();
        return view;
    }

    /**
     * Inflates the list header (store-card banner, card bag strip, tab bar) and the cart detail
     * pop-up content, and prepares the layout params that showCardBag uses for a single card.
     */
    private void initAdView(LayoutInflater inflater) {
        paramsAD = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        topView = inflater.inflate(R.layout.top_card, null);
        rlStorecard = (RelativeLayout) topView.findViewById(R.id.rlStorecard);
        cardBanner = (GalleryCard) topView.findViewById(R.id.cardBanner);
        item_card = (LinearLayout) topView.findViewById(R.id.item_card);
        llMoreCard = (LinearLayout) topView.findViewById(R.id.llMoreCard);
        llMoreCard.setOnClickListener(this);
        cardList = new ArrayList<>();
        llCardBag = (LinearLayout) topView.findViewById(R.id.llCardBag);
        llCardBagContainer = (LinearLayout) topView.findViewById(R.id.llCardBagContainer);
        // A lone card fills the screen width minus 16dp, leaving the 8dp left and right margins
        // set below; on a 1080px screen at 3x density that is 1080 - 48 = 1032px wide and 366px
        // high.
        int width = DensityUtil.getScreenWidthPixels(getActivity()) - DensityUtil.dipToPx(getActivity(), 16);
        layoutParams_one = new LinearLayout.LayoutParams(width, DensityUtil.dipToPx(getActivity(), 122));
        layoutParams_one.setMargins(DensityUtil.dipToPx(getActivity(), 8), 0, DensityUtil.dipToPx(getActivity(), 8), 0);
        tvLookMore = (TextView) topView.findViewById(R.id.tvLookMore);
        tvLookMore.setOnClickListener(this);

        llSellName = (LinearLayout) topView.findViewById(R.id.llSellName);
        llTabDeliveryContainer = (LinearLayout) topView.findViewById(R.id.llTabDeliveryContainer);
        tvPickSell = (TextView) topView.findViewById(R.id.tvPickSell);
        tvDeliveryHome = (TextView) topView.findViewById(R.id.tvDeliveryHome);
        tvSellDeliveryTip = (TextView) topView.findViewById(R.id.tvSellDeliveryTip);
        tvSellDeliveryTip.setVisibility(View.GONE);
        tvPickSell.setOnClickListener(this);
        tvDeliveryHome.setOnClickListener(this);

        // The card bag strip stays hidden until handleCardHoldData finds at least one matching
        // card and doSuccess shows it.
        llCardBag.setVisibility(View.GONE);
        topView.setLayoutParams(paramsAD);

        sellDetailView = inflater.inflate(R.layout.popup_sell_detail_info, null);
        lvMoreSell = (SimulateListView) sellDetailView.findViewById(R.id.lvMoreSell);
        detailList = new ArrayList<>();
        // The pop-up adapter works on detailList, which onClick and notifyChange fill and trim, so
        // the pop-up always reflects the current cart.
        detailAdapter = new SellDetailAdapter(getActivity(), detailList);
        detailAdapter.setCallback(this);
        lvMoreSell.setAdapter(detailAdapter);
        mPop = new MPopWindow();
    }

    /**
     * Reads the current cinema from APIRequest, binds the list, cart bar and error view, and
     * starts the first load through refresh; the header must already exist from initAdView.
     */
    private void initView() {
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();
        // The id is turned into a string with an empty-string prefix because the request maps hold
        // only string values.
        cinemaId = "" + cinema.getId();
        cinemaCode = "" + cinema.getUnifiedCode();
        mListView = (ListView) view.findViewById(R.id.mListView);
        error_view = (LoadErrorView) view.findViewById(R.id.error_view);
        error_view.setRefreshClick(this);
        tvTotalPay = (TextView) view.findViewById(R.id.tvTotalPay);
        tvPay = (TextView) view.findViewById(R.id.tvPay);
        ivSellCar = (ImageView) view.findViewById(R.id.ivSellCar);
        if (apiRequest.getUiModel() != null) {
            GlideUtil.getInstance().loadImageWithDefault(getActivity(),
                    ivSellCar, apiRequest.getUiModel().getShopCartUrlUnChoose(), R.mipmap.btn_nochoose_see);
        }
        rlSellCar = (RelativeLayout) view.findViewById(R.id.rlSellCar);
        tvRedDot = (CircleTextView) view.findViewById(R.id.tvRedDot);

        rlbottom = (RelativeLayout) view.findViewById(R.id.rlbottom);
        cvShopMall = (CardView) view.findViewById(R.id.cvShopMall);
        rlSellShop = (RelativeLayout) view.findViewById(R.id.rlSellShop);
        rlSellShopNull = (RelativeLayout) view.findViewById(R.id.rlSellShopNull);
        rlSellShop.setVisibility(View.GONE);
        rlSellShopNull.setVisibility(View.VISIBLE);

        rlSellCar.setOnClickListener(this);
        // The cart icon starts disabled; notifyChange enables it once at least one item is
        // counted.
        rlSellCar.setEnabled(false);
        rlSellCar.setClickable(false);
        tvPay.setOnClickListener(this);
        llHead = new LinearLayout(getActivity());
        // topView is wrapped in an extra LinearLayout before being added as the list header, and
        // topView was given AbsListView params in initAdView.
        llHead.addView(topView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Every pull-to-refresh and every autoRefresh started by refresh() ends up here,
                // so this is the single entry to reloading all three sections.
                loadData();
            }
        });

        mListView.addHeaderView(llHead);
        daDiPickSellModel = new ArrayList<>();
        daDiDeliverySellModel = new ArrayList<>();
        mSellData = new ArrayList<>();
        adapter = new LittleSellOrderAdapter(getActivity(), mSellData);
        adapter.setCallback(this);
        // Type 2 is passed to the adapter as is; the adapter alone decides what it changes.
        adapter.setType(2);
        mListView.setAdapter(adapter);

        error_view.setVisibility(View.GONE);
        cvShopMall.setVisibility(View.GONE);
        // Error view, cart bar and list are all hidden until the first callback reaches doSuccess
        // or doError and decides what to show.
        mListView.setVisibility(View.GONE);
        refresh();
    }

    /**
     * Without network the refresh spinner is stopped and the full-page error shows the no-network
     * state; otherwise the three section requests start in parallel and finish in any order.
     */
    private void loadData() {//请求数据
        if (!isNetworkAvailable()) {
            refreshLayout.finishRefresh();
            error_view.setVisibility(View.VISIBLE);
            cvShopMall.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            error_view.showInternet();
        } else {
            // The count is reset before reloading so handlers that read totalNum do not act on
            // counts from the previous data.
            totalNum = 0;
            getSellData();
            queryCardProducts();
            judgeSynUserInfo();
        }
    }

    /**
     * When a logged-in user has the buy-card-bag flag and user type 2, the profile is refreshed
     * first and getUserInfo then calls getCardholder; in every other case the card holder is
     * fetched at once. The order matters because handleCardHoldData filters by the stored user
     * type.
     */
    private void judgeSynUserInfo() {
        if (LoginManager.getInstance().isLogin()) {
            if (LoginManager.getInstance().getUserEntity().isBuyCardBag() &&
                    LoginManager.getInstance().getUserEntity().getUserType() == 2) {
                getUserInfo();
            } else {
                getCardholder();
            }
        } else {
            getCardholder();
        }
    }

    /**
     * Loads both goods lists for the current cinema; an empty string is passed as the first
     * argument and the cinema id and unified code go in the map.
     */
    private void getSellData() {
        Map<String, String> map = new HashMap<>();
        map.put("cinemaId", "" + cinemaId);
        map.put("unifiedCode", "" + cinemaCode);
        apiRequest.getLittleSell("", new UIHandler<DaDiDeliverySellModel>() {
            @Override
            public void onError(APIResult<DaDiDeliverySellModel> result) {
                // A failed goods request falls back to the pickup tab and hides the tab bar, so
                // doError's placeholder is added to the pickup list.
                sellException = true;
                isPickPage = true;
                llTabDeliveryContainer.setVisibility(View.GONE);
                doError(result.getResponseMsg(), SELLTYPE);
            }

            @Override
            public void onSuccess(APIResult<DaDiDeliverySellModel> result) throws Exception {
                sellException = false;
                deliverySellModel = result.getData();
                if (deliverySellModel != null) {
                    Logger.zg("进入了卖品处理");
                    // Both tab lists are emptied before refilling so a reload does not append
                    // duplicates; since mSellData points at one of them, the adapter's list is
                    // emptied as well.
                    daDiPickSellModel.clear();
                    daDiDeliverySellModel.clear();
                    if (deliverySellModel.getCinemaGoods() != null &&
                            deliverySellModel.getCinemaGoods().size() > 0) {//自取
                        for (int i = 0; i < deliverySellModel.getCinemaGoods().size(); i++) {
                            DaDiSellModel model = deliverySellModel.getCinemaGoods().get(i);
                            // Flattens the price list onto the model: an entry of price type 1
                            // sets card price, price name and rule group id, type 2 sets the
                            // normal price, and other types are ignored. If several entries share
                            // a type, the last one wins.
                            if (model.getPrice() != null && model.getPrice().size() > 0) {
                                for (DaDiLittleSellPriceModel priceModel : model.getPrice()) {
                                    if (priceModel.getPriceType() == 1) {
                                        model.setCardPrice(priceModel.getBalancePrice());
                                        model.setPriceName(priceModel.getPriceName());
                                        model.setRuleGroupId(priceModel.getRuleGroupId());
                                    } else if (priceModel.getPriceType() == 2) {
                                        model.setNormalPrice(priceModel.getBalancePrice());
                                    }
                                }
                            }
                            daDiPickSellModel.add(model);
                        }
                    }
                    // The delivery goods go through the same price flattening as the pickup goods
                    // above, into the second list.
                    if (deliverySellModel.getDeliveryGoods() != null && deliverySellModel.getDeliveryGoods().size() > 0) {//配送到家
                        for (int i = 0; i < deliverySellModel.getDeliveryGoods().size(); i++) {
                            DaDiSellModel model = deliverySellModel.getDeliveryGoods().get(i);
                            if (model.getPrice() != null && model.getPrice().size() > 0) {
                                for (DaDiLittleSellPriceModel priceModel : model.getPrice()) {
                                    if (priceModel.getPriceType() == 1) {
                                        model.setCardPrice(priceModel.getBalancePrice());
                                        model.setPriceName(priceModel.getPriceName());
                                        model.setRuleGroupId(priceModel.getRuleGroupId());
                                    } else if (priceModel.getPriceType() == 2) {
                                        model.setNormalPrice(priceModel.getBalancePrice());
                                    }
                                }
                            }
                            daDiDeliverySellModel.add(model);
                        }
                    }
                    // The tab choice and the sellEmpty flag are settled in judgeIfOpenDelivery and
                    // changeTab, which also call doSuccess.
                    judgeIfOpenDelivery();
                } else {
                    // A success with no data is treated as an empty goods section shown on the
                    // pickup tab.
                    sellEmpty = true;
                    isPickPage = true;
                    llTabDeliveryContainer.setVisibility(View.GONE);
                    doSuccess(SELLTYPE);
                }
            }
        }, map);
    }

    /**
     * The tab bar is shown only when delivery is enabled and there are delivery goods. On the
     * first load the pickup tab is chosen unless delivery is enabled, delivery goods exist and
     * pickup goods are empty; for example 0 pickup and 3 delivery goods with delivery on opens the
     * delivery tab. Later loads keep the current tab but force pickup if delivery became
     * unavailable.
     */
    private void judgeIfOpenDelivery() {
        boolean isEnableDelivery = deliverySellModel.isEnableDeliveryToHouse();
        llTabDeliveryContainer.setVisibility(isEnableDelivery && daDiDeliverySellModel.size() > 0 ? View.VISIBLE : View.GONE);
        if (isfirst) {
            isfirst = false;
            isPickPage = !isEnableDelivery ||
                    daDiDeliverySellModel.size() <= 0 || daDiPickSellModel.size() != 0;
        } else {
            isPickPage = !isEnableDelivery || daDiDeliverySellModel.size() <= 0 || isPickPage;
        }

        // The delivery tip is set from the dispatching info when present, with a missing text
        // becoming an empty string; changeTab decides whether it is visible.
        if (deliverySellModel.getDispatchingHomeVo() != null) {
            String tip = TextUtils.isEmpty(deliverySellModel.getDispatchingHomeVo().getDeliveryText()) ?
                    "" : deliverySellModel.getDispatchingHomeVo().getDeliveryText();
            tvSellDeliveryTip.setText(tip);
        }
        changeTab(isPickPage);
    }

    /**
     * Switches tab styling, points mSellData at the chosen list, recounts the cart, and reports
     * the goods section to doSuccess. The pickup tab counts as empty when it has no items or only
     * the single no-data placeholder that addSellNodata inserts; the delivery tab only when it has
     * no items.
     */
    private void changeTab(boolean isPickPage) {
        this.isPickPage = isPickPage;
        tvSellDeliveryTip.setVisibility(isPickPage ? View.GONE : View.VISIBLE);
        tvPickSell.setBackground(getResources().getDrawable(isPickPage ? R.drawable.bg_tab_sell_left_choose :
                R.drawable.bg_tab_sell_left_unchoose));
        tvPickSell.setTextColor(getResources().getColor(isPickPage ? R.color.white : R.color.color_4a));
        tvDeliveryHome.setBackground(getResources().getDrawable(isPickPage ? R.drawable.bg_tab_sell_right_unchoose :
                R.drawable.bg_tab_sell_right_choose));
        tvDeliveryHome.setTextColor(getResources().getColor(isPickPage ? R.color.color_4a : R.color.white));

        mSellData = isPickPage ? daDiPickSellModel : daDiDeliverySellModel;
        adapter.notifyRefresh(mSellData);
        // notifyChange runs before doSuccess so the cart bar already shows the totals of the tab
        // just selected.
        notifyChange();
        sellEmpty = isPickPage ? (daDiPickSellModel.size() == 0 ||
                ((daDiPickSellModel.size() == 1) && daDiPickSellModel.get(0).isNodata())) : daDiDeliverySellModel.size() == 0;
        doSuccess(SELLTYPE);
    }

    /**
     * Card products are copied into cardList, which is cleared first; a non-empty list restarts
     * the banner, and doSuccess then shows or hides the store-card row.
     */
    private void queryCardProducts() {
        apiRequest.queryCardProducts(new UIHandler<List<DaDiCardListProDuctModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCardListProDuctModel>> result) {
                cardPriceException = true;
                doError(result.getResponseMsg(), CARDPRICETYPE);
                // The store-card row is hidden after doError, so it stays hidden even when doError
                // takes the full-page error branch.
                rlStorecard.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCardListProDuctModel>> result) throws Exception {
                cardPriceException = false;
                cardList.clear();
                List<DaDiCardListProDuctModel> list = result.getData();
                if (list != null && list.size() > 0) {
                    for (DaDiCardListProDuctModel model : list) {
                        cardList.add(model);
                    }
                }
                if (cardList.size() > 0) {
                    changeBanner(cardList);
                    cardPriceEmpty = false;
                } else {
                    cardPriceEmpty = true;
                }
                doSuccess(CARDPRICETYPE);
            }
        }, null);
    }

    /**
     * The banner gets at most the first 10 products; with 14 products only indexes 0 to 9 are
     * passed, as a subList view over the same list. The value 3000 is passed to the banner as its
     * timing argument.
     */
    public void changeBanner(List<DaDiCardListProDuctModel> currentArr) {
        List<DaDiCardListProDuctModel> showImages = new ArrayList<>();
        if (currentArr.size() >= 10) {
            showImages = currentArr.subList(0, 10);
        } else {
            showImages = currentArr;
        }
        cardBanner.start(getActivity(), showImages, 3000, item_card);
    }

    /**
     * Returns at once when apiRequest has been cleared in onDestroyView, so a late getUserInfo
     * callback does not start a request for a destroyed view.
     */
    private void getCardholder() {
        if (apiRequest == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("cinemaCode", "" + cinemaCode);
        apiRequest.getCardholder(new UIHandler<List<DaDiCardHolderModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCardHolderModel>> result) {
                cardHoldException = true;
                doError(result.getResponseMsg(), CRARHOLDERTYPE);
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCardHolderModel>> result) throws Exception {
                cardHoldException = false;
                List<DaDiCardHolderModel> list = result.getData();
                if (list != null && list.size() > 0) {
                    handleCardHoldData(list);
                } else {
                    // An empty or null result only sets the empty flag; the previous
                    // mCardHolderData content is left as it was.
                    cardHoldEmpty = true;
                }
                doSuccess(CRARHOLDERTYPE);
            }
        }, map);
    }

    /**
     * Keeps only the cards whose price type fits the user: user type 1 keeps price types 0, 4 and
     * 6; other logged-in users and guests keep 1, 5 and 6. Price type 6 passes in every case. The
     * list is reused and cleared so tvLookMore always passes the last filtered set.
     */
    private void handleCardHoldData(List<DaDiCardHolderModel> list) {
        if (mCardHolderData == null) {
            mCardHolderData = new ArrayList<>();
        } else {
            mCardHolderData.clear();
        }
        if (LoginManager.getInstance().isLogin()) {
            if (LoginManager.getInstance().getUserEntity().getUserType() == 1) {
                for (DaDiCardHolderModel model : list) {
                    if (model.getPriceType() == 0 || model.getPriceType() == 4
                            || model.getPriceType() == 6) {
                        mCardHolderData.add(model);
                    }
                }
            } else {
                for (DaDiCardHolderModel model : list) {
                    if (model.getPriceType() == 1 || model.getPriceType() == 5
                            || model.getPriceType() == 6) {
                        mCardHolderData.add(model);
                    }
                }
            }
        } else {//非登陆
            for (DaDiCardHolderModel model : list) {
                if (model.getPriceType() == 1 || model.getPriceType() == 5
                        || model.getPriceType() == 6) {
                    mCardHolderData.add(model);
                }
            }
        }
        if (mCardHolderData.size() > 0) {
            cardHoldEmpty = false;
            showCardBag(mCardHolderData);
        } else {
            cardHoldEmpty = true;
        }
    }

    /**
     * Rebuilds the card strip from scratch. A single card uses the full-width params from
     * initAdView; with several cards each is 318/375 of the screen width, so a 1080px screen gives
     * 1080 * 318 / 375 = 915px after integer division. Only the first card gets a left margin and
     * only the last a right one.
     */
    public void showCardBag(List<DaDiCardHolderModel> currentArr) {
        llCardBagContainer.removeAllViews();
        for (int i = 0; i < currentArr.size(); i++) {
            CardBagItemView itemView = new CardBagItemView(getActivity());
            itemView.setData(currentArr.get(i));
            if (currentArr.size() == 1) {
                itemView.setLayoutParams(layoutParams_one);
            } else {
                int width = DensityUtil.getScreenWidthPixels(getActivity()) * 318 / 375;
                if (i == 0) {
                    LinearLayout.LayoutParams params_one = new LinearLayout.LayoutParams(width, DensityUtil.dipToPx(getActivity(), 122));
                    params_one.setMargins(DensityUtil.dipToPx(getActivity(), 8), 0, 0, 0);
                    itemView.setLayoutParams(params_one);
                } else if (i == currentArr.size() - 1) {
                    LinearLayout.LayoutParams params_one = new LinearLayout.LayoutParams(width, DensityUtil.dipToPx(getActivity(), 122));
                    params_one.setMargins(0, 0, DensityUtil.dipToPx(getActivity(), 8), 0);
                    itemView.setLayoutParams(params_one);
                } else {
                    LinearLayout.LayoutParams params_one = new LinearLayout.LayoutParams(width, DensityUtil.dipToPx(getActivity(), 122));
                    params_one.setMargins(0, 0, 0, 0);
                    itemView.setLayoutParams(params_one);
                }
            }
            llCardBagContainer.addView(itemView);
        }
    }

    /**
     * Stops the refresh spinner, then either shows the full-page state when all three sections are
     * failed or empty, or shows the list and updates only the section named by type. The no-data
     * message appears only when all three are empty; any mix with a failure shows the server error
     * text.
     */
    private void doSuccess(int type) {
        refreshLayout.finishRefresh();
        if ((sellException || sellEmpty) && (cardHoldException || cardHoldEmpty) && (cardPriceException || cardPriceEmpty)) {//都为空
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            cvShopMall.setVisibility(View.GONE);
            if (sellEmpty && cardHoldEmpty && cardPriceEmpty) {
                error_view.showNoData("该影院暂无商品", 1);
            } else {
                error_view.showError("服务器异常，请稍后重试...");
            }
        } else {
            error_view.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            switch (type) {
                case SELLTYPE:
                    // An empty goods section still keeps its title visible and shows the single
                    // placeholder row, while the cart bar is hidden.
                    if (sellEmpty) {
                        addSellNodata();
                        llSellName.setVisibility(View.VISIBLE);
                        cvShopMall.setVisibility(View.GONE);
                    } else {
                        llSellName.setVisibility(View.VISIBLE);
                        cvShopMall.setVisibility(View.VISIBLE);
                    }
                    break;
                case CARDPRICETYPE:
                    if (cardPriceEmpty) {
                        rlStorecard.setVisibility(View.GONE);
                    } else {
                        rlStorecard.setVisibility(View.VISIBLE);
                    }
                    break;
                case CRARHOLDERTYPE:
                    if (cardHoldEmpty) {
                        llCardBag.setVisibility(View.GONE);
                    } else {
                        llCardBag.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Same full-page check as doSuccess; the server message is shown when there is one, otherwise
     * the built-in error text. When other sections still have content, a failed goods request
     * hides the tab bar and tip and shows the placeholder row; the card sections are simply
     * hidden.
     */
    private void doError(String msg, int type) {
        refreshLayout.finishRefresh();
        if ((sellException || sellEmpty) && (cardHoldException || cardHoldEmpty) && (cardPriceException || cardPriceEmpty)) {//都为空
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            cvShopMall.setVisibility(View.GONE);
            String sign = TextUtils.isEmpty(msg) ? "服务器异常，请稍后重试..." : msg;
            error_view.showError(sign);
        } else {
            if (type == SELLTYPE) {
                error_view.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                llSellName.setVisibility(View.VISIBLE);
                llTabDeliveryContainer.setVisibility(View.GONE);
                tvSellDeliveryTip.setVisibility(View.GONE);
                addSellNodata();
                cvShopMall.setVisibility(View.GONE);
            }
            if (type == CRARHOLDERTYPE) {
                llCardBag.setVisibility(View.GONE);
            }
            if (type == CARDPRICETYPE) {
                rlStorecard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing on the delivery tab. On the pickup tab the list is replaced by one model
     * flagged as no data, which the adapter receives and changeTab recognises as empty.
     */
    private void addSellNodata() {
        if (!isPickPage) {
            return;
        }
        if (daDiPickSellModel == null) {
            daDiPickSellModel = new ArrayList<>();
        } else {
            daDiPickSellModel.clear();
        }
        DaDiSellModel model = new DaDiSellModel();
        model.setNodata(true);
        daDiPickSellModel.add(model);
        adapter.notifyRefresh(daDiPickSellModel);
    }

    @Override
    public void notifyChangeMoreSell() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Guests lose their counted items when the screen comes back: each count is set to 0 and
        // the cart bar is recalculated. The check on totalNum skips this when nothing was counted.
        if (!LoginManager.getInstance().isLogin() && mSellData.size() > 0 && totalNum > 0) {
            for (DaDiSellModel model : mSellData) {
                model.setSellNum(0);
            }
            notifyChange();
        }
        // The banner timer runs only while the fragment is resumed; onPause stops it.
        startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScroll();
    }

    public void startScroll() {
        if (cardBanner != null) {
            cardBanner.startTimer();
        }
    }

    public void stopScroll() {
        if (cardBanner != null) {
            cardBanner.stopTimer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is checked first because onStart can run again while the fragment is still
        // registered, and registering twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing apiRequest makes notifyChange and getCardholder return early for callbacks that
        // arrive after the view is gone.
        apiRequest = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel model) {
        try {
            isfirst = true;
            llSellName.setVisibility(View.GONE);
            cvShopMall.setVisibility(View.GONE);
            rlStorecard.setVisibility(View.GONE);
            llCardBag.setVisibility(View.GONE);
            cinema = model;
            cinemaId = cinema.getId() + "";
            cinemaCode = cinema.getUnifiedCode();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(UserTypeChangeBus bus) {
        try {
            // The cart totals are recounted for the new user type before the reload, since
            // notifyChange prices items differently for user type 1.
            if (bus.isSuccess()) {//会员信息改变
                if (totalNum > 0) {
                    notifyChange();
                }
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(BuySellSuccessBus bus) {
        try {
            // After a successful purchase the count is zeroed and all sections are hidden before
            // reloading, so the old cart does not show in between.
            if (bus.isSuccess()) {
                totalNum = 0;
                llSellName.setVisibility(View.GONE);
                cvShopMall.setVisibility(View.GONE);
                rlStorecard.setVisibility(View.GONE);
                llCardBag.setVisibility(View.GONE);
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus bus) {
        try {
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(SellPriceChangeBus bus) {
        try {
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(SellDataChangeBus bus) {
        try {
            // When the message does not come from a detail page, every count is zeroed first so
            // the message's list replaces the cart as a whole; from a detail page only the listed
            // items change. Items are matched by code, and count and card price are copied from
            // the message.
            if (!bus.isDetail()) {
                for (DaDiSellModel model : mSellData) {
                    model.setSellNum(0);
                }
            }
            for (DaDiSellModel data : bus.getSellData()) {
                for (DaDiSellModel model : mSellData) {
                    if (TextUtils.equals(model.getCode(), data.getCode())) {
                        model.setSellNum(data.getSellNum());
                        model.setCardPrice(data.getCardPrice());
                    }
                }
            }
            adapter.notifyRefresh(mSellData);
            notifyChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the current tab list at once so stale goods disappear, then autoRefresh starts the
     * refresh whose listener runs loadData. The null checks allow calls from event handlers before
     * initView has run.
     */
    public void refresh() {
        if (mSellData != null) {
            mSellData.clear();
            adapter.notifyRefresh(mSellData);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Recounts the cart from mSellData. User type 1 pays the card price when one is set and the
     * normal price otherwise; everyone else pays the normal price. For example 2 items at 1500 and
     * 1 at 800 give totalNum 3 and a total of 3800, shown as 38.0 after dividing by 100.
     */
    @Override
    public void notifyChange() {
        if (apiRequest == null) {
            return;
        }
        totalNum = 0;
        goodsTotalPirce = 0;
        for (int i = 0; i < mSellData.size(); i++) {
            // The user entity is read for every item, including for guests after onResume, so
            // getUserEntity is expected to return an object even when nobody is logged in.
            if (LoginManager.getInstance().getUserEntity().getUserType() == 1) {
                if (mSellData.get(i).getCardPrice() == null) {
                    goodsTotalPirce = goodsTotalPirce + mSellData.get(i).getNormalPrice() * mSellData.get(i).getSellNum();
                } else {
                    goodsTotalPirce = goodsTotalPirce + mSellData.get(i).getCardPrice() * mSellData.get(i).getSellNum();
                }
            } else {
                goodsTotalPirce = goodsTotalPirce + mSellData.get(i).getNormalPrice() * mSellData.get(i).getSellNum();
            }
            if (mSellData.get(i).getSellNum() > 0) {
                totalNum = totalNum + mSellData.get(i).getSellNum();
            }
        }

        // The badge is capped in text only: a count of 120 shows "99+", while totalNum itself
        // keeps 120.
        if (totalNum > 99) {
            tvRedDot.setText("99+");
        } else {
            tvRedDot.setText(totalNum + "");
        }
        // With no count and no price the cart bar switches to its empty layout and image and both
        // the cart icon and pay button are disabled; otherwise the opposite state is set.
        if (goodsTotalPirce == 0 && totalNum == 0) {
            tvRedDot.setVisibility(View.INVISIBLE);
            rlSellShop.setVisibility(View.GONE);
            rlSellShopNull.setVisibility(View.VISIBLE);
            if (apiRequest.getUiModel() != null) {
                GlideUtil.getInstance().loadImageWithDefault(getActivity(),
                        ivSellCar, apiRequest.getUiModel().getShopCartUrlUnChoose(), R.mipmap.btn_nochoose_see);
            }
            rlSellCar.setEnabled(false);
            rlSellCar.setClickable(false);
            tvPay.setEnabled(false);
            tvPay.setClickable(false);
        } else {
            tvRedDot.setVisibility(View.VISIBLE);
            rlSellShop.setVisibility(View.VISIBLE);
            rlSellShopNull.setVisibility(View.GONE);
            tvTotalPay.setText(StringUtils.saveTwonum(goodsTotalPirce / 100f));
            if (apiRequest.getUiModel() != null) {
                GlideUtil.getInstance().loadImageWithDefault(getActivity(),
                        ivSellCar, apiRequest.getUiModel().getShopCartUrlChoose(), R.mipmap.btn_cart_choose);
            }
            rlSellCar.setEnabled(true);
            rlSellCar.setClickable(true);
            tvPay.setEnabled(true);
            tvPay.setClickable(true);
        }

        // Items whose count dropped to zero are removed from the pop-up list; i is stepped back
        // after each removal so the item that moves into the freed index is not skipped.
        for (int i = 0; i < detailList.size(); i++) {
            if (detailList.get(i).getSellNum() == 0) {
                detailList.remove(detailList.get(i));
                i--;
            }
        }

        // An empty cart also closes the detail pop-up if it is open.
        if (totalNum == 0 && mPop != null) {
            mPop.cancel();
        }

        detailAdapter.setTotalNum(totalNum);
        detailAdapter.notifyRefresh(detailList);
        adapter.setTotalNum(totalNum);
        adapter.notifyRefresh(mSellData);
    }

    /**
     * Fast repeat taps are ignored; the detail page receives the item code, the cart total and
     * this item's count, and later changes come back through SellDataChangeBus.
     */
    @Override
    public void clickSellItem(DaDiSellModel model) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        IntentUtil.gotoSellDetailPage(getActivity(), model.getCode(), true, totalNum, model.getSellNum(), "", "", "");
    }

    @Override
    public void doAnimation(ImageView imageView) {
        AddCartAnimation.AddToCart(imageView, tvRedDot, getActivity(),
                (RelativeLayout) view.findViewById(R.id.rl), 1);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    refresh();
                }
                break;
            case R.id.rlSellCar:
                if (!ClickUtil.isFastClick()) {
                    // The cart icon toggles the pop-up. Opening it rebuilds detailList from the
                    // items with a count above zero and sets this fragment as the pop-up callback
                    // so clickBtn can close it.
                    if (isShowDetail) {
                        hideSellDetailView();
                    } else {
                        detailList.clear();
                        if (mSellData.size() > 0) {
                            for (DaDiSellModel model : mSellData) {
                                if (model.getSellNum() > 0) {
                                    detailList.add(model);
                                }
                            }
                        }
                        detailAdapter.notifyRefresh(detailList);
                        isShowDetail = true;
                        mPop.setCallBack(this);
                        // The bottom bar is made white while the pop-up is open;
                        // hideSellDetailView sets it back to transparent.
                        rlbottom.setBackgroundColor(getResources().getColor(R.color.white));
                        mPop.showPopupWindowAnimationFromSellFragmentView(getActivity(), sellDetailView,
                                R.id.vb, R.id.ll, view.findViewById(R.id.rlbottom), view.findViewById(R.id.main));
                    }
                }
                break;
            case R.id.tvPickSell://自取服务
                if (!ClickUtil.isFastClick()) {
                    changeTab(true);
                }
                break;
            case R.id.tvDeliveryHome://配送到家
                if (!ClickUtil.isFastClick()) {
                    changeTab(false);
                }
                break;
            case R.id.tvPay://卖品
                // Paying uses its own fast-click check. An empty cart shows a prompt and stops
                // here; otherwise the counted items are collected again and sent to the order page
                // together with whether the delivery tab is active and the dispatching info.
                if (!ClickUtil.isFastClickHomeSellPay()) {
                    if (totalNum == 0) {
                        DialogUtil.showOneBtn(getActivity(), "温馨提示", "请添加卖品", "确定", "SellFragment");
                        // This break leaves the switch, so the click is still tracked below.
                        break;
                    }
                    detailList.clear();
                    if (mSellData.size() > 0) {
                        for (DaDiSellModel model : mSellData) {
                            if (model.getSellNum() > 0) {
                                detailList.add(model);
                            }
                        }
                    }
                    // deliverySellModel is read here without a null check, so this path relies on
                    // a goods load having succeeded with data.
                    IntentUtil.gotoSellOrderPage(getActivity(), "FROM_SellFragment", detailList, null,
                            null, null, null, !isPickPage, deliverySellModel.getDispatchingHomeVo());
                }
                break;
            case R.id.llMoreCard://更多会员卡
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoCardMallPage(getActivity(), null, false);
                }
                break;
            case R.id.tvLookMore://查看全部
                if (!ClickUtil.isFastClick()) {
                    Bundle bundle = new Bundle();
                    // The filtered card list is passed through the bundle; the cast relies on the
                    // runtime list type being serializable.
                    bundle.putSerializable("mCardHolderData", (Serializable) mCardHolderData);
                    bundle.putBoolean("isBanner", false);
                    toActivity(CardBagActivity.class, bundle);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Clears the buy-card-bag flag on the stored user before requesting, so judgeSynUserInfo does
     * not refresh again on the next load. On success the profile fields, including user type, are
     * copied onto the stored entity; in both outcomes the entity is saved locally and the card
     * holder request follows.
     */
    private void getUserInfo() {
        DaDiUserModel model = LoginManager.getInstance().getUserEntity();
        model.setBuyCardBag(false);
        apiRequest.getUserInfo(new UIHandler<DaDiUserModel>() {
            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                LocalKeeper.writeUserInfo(getActivity(), model);
                getCardholder();
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                DaDiUserModel newModel = result.getData();
                if (newModel != null) {
                    model.setUserType(newModel.getUserType());
                    model.setAvatar(newModel.getAvatar());
                    model.setMale(newModel.isMale());
                    model.setNickName(newModel.getNickName());
                    model.setMobile(newModel.getMobile());
                    model.setBirthday(newModel.getBirthday());
                }
                LocalKeeper.writeUserInfo(getActivity(), model);
                getCardholder();
            }
        });
    }

    /**
     * Closes the pop-up and resets the state that onClick set when opening it, so the next tap on
     * the cart icon opens it again.
     */
    public void hideSellDetailView() {
        rlbottom.setBackgroundColor(getResources().getColor(R.color.transparent));
        isShowDetail = false;
        mPop.cancel();
    }

    @Override
    public void clickBtn() {
        hideSellDetailView();
    }

}
