/*
 * Shows the detail page of a benefit identified by the goodsCode passed in the intent bundle, and
 * lets a logged-in user claim it. onCreate builds the views, then loadData checks the network
 * before requesting the detail. On success, handleData fills the header, shop list and claim
 * button; on failure or empty data, the scroll content is swapped for the error view. The claim
 * button's label doubles as state: onClick reads it to choose between claiming and opening the
 * coupon page, and acceptCoupon rewrites it after each successful claim using the claimedCount
 * counter that handleData resets.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.ShopAdapter;
import com.lorvalio.model.entity.action.EquityDetailModel;
import com.lorvalio.model.entity.action.EquityShopModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MyListView;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务办理详情
 */
public class TransBizDetailActivity extends BaseActivity implements View.OnClickListener{
    private ScrollPageTitleBarView svTitleBar;
    private PullToRefreshMyScrollView svContent;
    private LoadErrorView mErrorView;//加载失败提示
    private RelativeLayout rlContent;
    private ImageView ivShop;//商家图片
    private TextView tvGoodsName,tvUserTag,tvShopIntro;
    private MyListView lvShop;
    private TextView tvAccept;//立即领取
    private ShopAdapter shopAdapter;
    private APIRequest apiRequest;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque; set
     * from 50dp in initView.
     */
    private float titleHeight;
    private String goodsCode;
    /**
     * Last successful detail response, null until getTransBizDetail returns data; onClick reads
     * it, and the claim button is only made visible once it is set.
     */
    private EquityDetailModel detailModel;
    private List<EquityShopModel> shopList;
    private RelativeLayout relCanUseStore;
    private int claimedCount;//本页领取成功次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_transbiz_detail);
        initView();
        loadData();
    }

    private void initView(){
        apiRequest = APIRequest.getInstance();
        // The caller must pass a Bundle under the extra key "bundle"; without it the next line
        // throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        goodsCode = bundle.getString("goodsCode");
        svTitleBar = (ScrollPageTitleBarView)findViewById(R.id.svTitleBar);
        //页面内容
        svContent = (PullToRefreshMyScrollView) findViewById(R.id.svContent);
        titleHeight = DensityUtil.dipToPx(this, 50);
        // Maps scroll offset to title alpha: 0 or less stays transparent, up to titleHeight fades
        // linearly, beyond that is fully opaque. For example, if titleHeight is 150px, then t = 75
        // gives 75 / 150 * 255 = 127.5.
        svContent.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if(t <= 0){
                    controllerTitleBg(0);
                }else if(t > 0 && t <= titleHeight){
                    float alpha = ((float)t)/titleHeight * 255;
                    controllerTitleBg(alpha);
                }else {
                    controllerTitleBg(255);
                }
            }
        });
        // Pull-to-refresh is switched off, so the wrapper serves only as a scroll container with
        // the offset listener above.
        svContent.setMode(PullToRefreshBase.Mode.DISABLED);//设置上下拉动
        mErrorView = (LoadErrorView)findViewById(R.id.mErrorView);
        // The error view's refresh click is routed to onClick in this activity, which reloads the
        // page.
        mErrorView.setRefreshClick(this);

        rlContent = (RelativeLayout)findViewById(R.id.rlContentTransBizDetail);
        tvAccept = (TextView)findViewById(R.id.tvAccept);
        ivShop = (ImageView)findViewById(R.id.ivShop);
        tvGoodsName = (TextView)findViewById(R.id.tvGoodsName);
        tvUserTag = (TextView)findViewById(R.id.tvUserTag);
        tvShopIntro = (TextView)findViewById(R.id.tvShopIntro);
        lvShop = (MyListView)findViewById(R.id.lvShop);
        shopList = new ArrayList<>();
        shopAdapter = new ShopAdapter(this, shopList);
        shopAdapter.setType(1);//权益不需要跳转
        lvShop.setAdapter(shopAdapter);
        // Run here while shopList is still empty; the height is computed from whatever rows the
        // adapter reports at this moment.
        setListViewHeightBasedOnChildren(lvShop);
        tvAccept.setOnClickListener(this);

        //无可用门店
        relCanUseStore = (RelativeLayout)findViewById(R.id.rela_can_use_store);
        relCanUseStore.setVisibility(View.GONE);
    }

    //listView计算高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        int TotalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            int heightOnNumber = view.getMeasuredHeight();
            TotalHeight += heightOnNumber;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = TotalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Any alpha above 0 switches the system UI colour mode on, and only exactly 0 switches it off,
     * before the title bar takes the alpha (0 to 255).
     */
    private void controllerTitleBg(float alpha){
        if(alpha > 0){
            DensityUtil.changeSystemUIColor(this,true);
        }else{
            DensityUtil.changeSystemUIColor(this,false);
        }
        svTitleBar.controllerTitleBg(alpha);
    }

    private void loadData() {
        // The title stays opaque while loading or showing an error; onSuccess sets it back to
        // transparent once content is shown.
        controllerTitleBg(255);
        if(!isNetworkAvailable()){
            tvAccept.setVisibility(View.GONE);
            svContent.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.showInternet();
        }else {
            getActionDetail();
        }
    }

    private void getActionDetail(){
        showLoading("加载中...");
        // goodsCode is always sent, while cityCode, lng and lat are added only when a cinema model
        // is available.
        Map params = new HashMap<>();
        params.put("goodsCode", goodsCode);
        if(apiRequest.getCinemaModel() != null){
            params.put("cityCode", "" + apiRequest.getCinemaModel().getCityId());
            params.put("lng", apiRequest.getCinemaModel().getLng());//经度
            params.put("lat", apiRequest.getCinemaModel().getLat());//纬度
        }
        apiRequest.getTransBizDetail(new UIHandler<EquityDetailModel>() {

            @Override
            public void onError(APIResult<EquityDetailModel> result) {
                cancelLoading();
                tvAccept.setVisibility(View.GONE);
                svContent.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.showError(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<EquityDetailModel> result) throws Exception {
                cancelLoading();
                detailModel = result.getData();
                // A success without data is handled like an empty result and shows the no-data
                // view with the server message.
                if(detailModel != null){
                    tvAccept.setVisibility(View.VISIBLE);
                    svContent.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                    // Content starts at scroll top, so the title is made transparent to match what
                    // onScrollChanged would give for t = 0.
                    controllerTitleBg(0);
                    handleData();
                }else{
                    tvAccept.setVisibility(View.GONE);
                    svContent.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.showNoData(result.getResponseMsg(), 1);
                }
            }
        },params);
    }

    /**
     * Fills the header from detailModel, writing empty text in place of null or empty fields and
     * hiding the user tag when the apply range is empty. The shop list is refreshed only when it
     * has entries, so an empty list leaves the adapter's current rows in place.
     */
    private void handleData() {
        GlideUtil.getInstance().loadTransBizShop(this, ivShop, TextUtils.isEmpty(detailModel.getGoodsPic()) ? "" : detailModel.getGoodsPic());
        tvGoodsName.setText(TextUtils.isEmpty(detailModel.getGoodsName()) ? "" : detailModel.getGoodsName());
        tvUserTag.setText(TextUtils.isEmpty(detailModel.getApplyRage()) ? "" : detailModel.getApplyRage());
        tvUserTag.setVisibility(TextUtils.isEmpty(detailModel.getApplyRage())?View.GONE:View.VISIBLE);
        tvShopIntro.setText(TextUtils.isEmpty(detailModel.getGoodsNote()) ? "" : detailModel.getGoodsNote());

        rlContent.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);//加载错误提示语
        if(detailModel.getShopList() != null && detailModel.getShopList().size()>0){
            shopAdapter.notifyRefresh(detailModel.getShopList());
        }
        //如果剩余领取次数大于0，权益可以领取，否则已领取
        claimedCount = 0;
        // For example, limit 3 and used 1 leave 2, so the label offers a claim, while limit 1 and
        // used 1 leave 0, so the label offers viewing.
        if(detailModel.getLimitCount()-detailModel.getUseCount()>0){
            tvAccept.setText("立即领取");
        }else{
            tvAccept.setText("已领取，立即查看");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tvRefresh:
                if(!ClickUtil.isFastClick()){
                    loadData();
                }
                break;
            case R.id.tvAccept://立即领取&已领取，立即查看
                if(!ClickUtil.isFastClick()){
                    if(isNetworkAvailable()){
                        if(LoginManager.getInstance().isLogin()){
                            // The action depends on the button's current label, so the label
                            // strings set in handleData and acceptCoupon must match this literal
                            // exactly.
                            if(TextUtils.equals(tvAccept.getText().toString(),"立即领取")) {//可领取
                                if(detailModel.getApplyRageInt() == 2){//	适用范围(1:全部可用,2:U+会员专享
                                    // A user of type 2 is refused locally with the member-only
                                    // dialog, and no request is sent.
                                    if(LoginManager.getInstance().getUserEntity().getUserType() == 2){
                                        DialogUtil.showTwoBtnTip(this, "该权益只有U+会员才能领取", "TransBizDetailActivity");
                                        // Tracked here because the return skips the tracking call
                                        // at the end of onClick.
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                }
                                // Claims made on this page also count against the limit: with
                                // limit 2, used 0 and one earlier claim, 2 - (0 + 1) = 1 still
                                // allows a claim, while a result of 0 makes the click do nothing.
                                if(detailModel.getLimitCount()-(detailModel.getUseCount()+claimedCount)>0){//剩余领取次数
                                    acceptCoupon();
                                }
                            }else{
                                goToCouponPage();
                            }
                        }else {
                            IntentUtil.gotoLoginActivity(this,false);
                        }
                    }else {
                        ToastUtil.show("无网络，请检查网络连接后重试...");
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends only goodsCode. On success it increments claimedCount and recomputes the button label;
     * on failure it shows the member-only dialog for the two listed codes, or otherwise the server
     * message.
     */
    public void acceptCoupon() {
        showLoading("领取中...");
        Map<String, String> params = new HashMap<>();
        //商品编码
        params.put("goodsCode", goodsCode);
        apiRequest.acceptCouponNew(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                Log.i("getresult", "onError: " +new Gson().toJson(result));
                //普通用户领取U+会员专享的商品(1070001)或者U+用户领取一般的商品(1070002)
                if(TextUtils.equals(result.getCode(),"1070001")||TextUtils.equals(result.getCode(),"1070002")){
                    DialogUtil.showTwoBtnTip(TransBizDetailActivity.this, "该权益只有U+会员才能领取", "TransBizDetailActivity");
                }else{
                    DialogUtil.showOneBtnTip(TransBizDetailActivity.this, result.getResponseMsg());
                }
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                Log.i("getresult", "onsuccess: " +new Gson().toJson(result));
                DialogUtil.showTwoBtnTip(TransBizDetailActivity.this, "领取成功", "TransBizDetailActivity");
                // detailModel is not updated after a claim, so claims made on this page are added
                // to useCount via claimedCount. With limit 1 and used 0, 1 - 1 = 0 switches the button to "view".
                claimedCount++;
                if(detailModel.getLimitCount()-(detailModel.getUseCount()+claimedCount)>0){//剩余领取次数
                    tvAccept.setText("立即领取");
                }else{
                    tvAccept.setText("已领取，立即查看");
                }
            }
        }, params);
    }

    /**
     * Opens the coupon page with argument 2; reached from the already-claimed label.
     */
    public void goToCouponPage() {
        IntentUtil.gotoCouponPage(this, 2);
    }

    public void goToOpenCard() {
        IntentUtil.gotoCardMallPage(this, null, false);
    }
}
