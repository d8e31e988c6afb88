/*
 * Shows the details of an external coupon whose model arrives in the launching intent's "bundle"
 * extra. onCreate runs three steps in order: init binds the views and reads the coupon model,
 * initData fills the code, name, QR image and status flag from that model, and getCouponDetail
 * asks the server for extra detail. A successful response is stored in transBizCouponDetailModel
 * and rendered by handleData, which fills the shop list, the goods note, the validity text and the
 * copy-to-use button. The shared onClick handles the back button, copying the code and opening the
 * coupon's external page, and retrying the request from the error view.
 */
package com.lorvalio.business.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.ShopAdapter;
import com.lorvalio.model.entity.action.EquityShopModel;
import com.lorvalio.model.entity.action.TransBizCouponDetailModel;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.utils.BitmapUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProEditText;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MyListView;
import com.lorvalio.view.QRPopupWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外部卡券详情
 */
public class TransBizCouponDetailActivity extends BaseActivity implements View.OnClickListener {

    private APIRequest apiRequest;
    private TextView tvCouponName, tvEndTime, tvUsedMerchant, tvCopyToUse;
    private LinearLayout llTranBizCouponInfo, llCouponInfo, llShopNew, llShopIntro;
    private MyListView lvShop;
    private ShopAdapter shopAdapter;
    private List<EquityShopModel> shopList;
    private LoadErrorView mErrorView;
    private QRPopupWindow menuWindow;
    private ImageView iv_qr, ivFlag;
    /**
     * Stays null until a request succeeds with data, so handleData and the copy-to-use click
     * depend on a successful response having arrived.
     */
    TransBizCouponDetailModel transBizCouponDetailModel;
    private RelativeLayout rlTrasBizCouponDetailContainer;
    private DaDiCouponModel mData;
    private DinProEditText tvCouponNumber;
    private DinProTextView tvShopIntro, tvUserToKnow;
    private String couponNum, subUrl;
    /**
     * Starts false and is set to true only for status 2 in initData; the shop adapter receives
     * this value.
     */
    private boolean canUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transbiz_coupon_detail);
        // init must run first, because initData and getCouponDetail read mData and the views that
        // it binds.
        init();
        initData();
        getCouponDetail();
    }

    private void initData() {
        try {
            // Any exception from this point on is caught and printed below, so the remaining
            // steps, including shopAdapter.setCanUse, are skipped.
            couponNum = mData.getCode();
            // The screen shows the code in card-style formatting, while the QR image and the
            // clipboard always use the raw code.
            String data = TextUtils.isEmpty(couponNum) ? "" : StringUtils.translationWithCardFormat(couponNum);
            tvCouponNumber.setText(data);
            tvCouponName.setText(TextUtils.isEmpty(mData.getName()) ? "" : mData.getName());
            // Status 2 is the usable case: the QR image is in colour and tapping it opens an
            // enlarged popup. Statuses 3, 4 and 5 get a grey QR image and a stamp. For any other
            // status neither branch runs, so canUse stays false and the flag and QR image keep
            // their layout defaults.
            if (mData.getStatusInt() == 2) {
                canUse = true;
                ivFlag.setVisibility(View.GONE);
                iv_qr.setImageBitmap(BitmapUtil.createQRImage(this, couponNum, 130));
                iv_qr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuWindow.setQrContent(couponNum, 3);
                        // view_base_pop is inflated only to obtain an anchor view; the popup is
                        // then centred with no offset.
                        View parent = LayoutInflater.from(TransBizCouponDetailActivity.this).inflate(
                                R.layout.view_base_pop, null);
                        View contentView = parent.findViewById(R.id.popview);
                        menuWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tvCouponNumber.setTextColor(getResources().getColor(R.color.color_4a));
            } else if (mData.getStatusInt() == 3 || mData.getStatusInt() == 4 || mData.getStatusInt() == 5) {
                canUse = false;
                ivFlag.setVisibility(View.VISIBLE);
                // Picks the stamp image from the status: 5 gives coupon_invalid_sign, 3 gives
                // coupon_complete_sign, and 4 falls through to coupon_overdate_sign.
                int imageId = mData.getStatusInt() == 5 ? R.mipmap.coupon_invalid_sign : (mData.getStatusInt() == 3 ? R.mipmap.coupon_complete_sign : R.mipmap.coupon_overdate_sign);
                ivFlag.setImageResource(imageId);
                tvCouponNumber.setTextColor(getResources().getColor(R.color.color_7b));
                iv_qr.setImageBitmap(BitmapUtil.createGrayQRImage(this, couponNum));
            }
            shopAdapter.setCanUse(canUse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        apiRequest = APIRequest.getInstance();
        setTitleLeftBtn("", this);
        // The caller must put the coupon under the "DaDiCouponModel" key inside a "bundle" extra.
        // Every later step reads mData.
        mData = (DaDiCouponModel) getIntent().getBundleExtra("bundle").getSerializable("DaDiCouponModel");
        setTitle(TextUtils.isEmpty(mData.getName()) ? "" : mData.getName());
        // One popup instance is created here and reused for each tap on the QR image.
        menuWindow = new QRPopupWindow(this);
        rlTrasBizCouponDetailContainer = (RelativeLayout) findViewById(R.id.rlTrasBizCouponDetailContainer);
        tvCopyToUse = (TextView) findViewById(R.id.tvCopyToUse);
        // The button stays hidden until handleData finds a non-empty other URL in the server
        // response.
        tvCopyToUse.setVisibility(View.GONE);

        iv_qr = (ImageView) findViewById(R.id.iv_qr);

        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        // The error view's refresh control is sent to this activity's onClick and handled there
        // under tvRefresh.
        mErrorView.setRefreshClick(this);
        tvCouponNumber = (DinProEditText) findViewById(R.id.tvCouponNumber);
        tvCouponNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mData != null) {
                    ClipboardManager cm = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mData.getCode());
                    ToastUtil.show("券码复制成功");
                }
                // Returning false leaves the long press unconsumed, so the field's own long-press
                // handling still runs after the copy.
                return false;
            }
        });
        tvCouponName = (TextView) findViewById(R.id.tvCouponName);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvUsedMerchant = (TextView) findViewById(R.id.tvUsedMerchant);
        tvUserToKnow = (DinProTextView) findViewById(R.id.tvUserToKnow);
        //外部卡券
        llTranBizCouponInfo = (LinearLayout) findViewById(R.id.llTranBizCouponInfo);
        // These sections stay hidden until the server detail arrives; handleData shows
        // llTranBizCouponInfo.
        llTranBizCouponInfo.setVisibility(View.GONE);

        llCouponInfo = (LinearLayout) findViewById(R.id.llCouponInfo);
        llShopNew = (LinearLayout) findViewById(R.id.llShopNew);
        llShopIntro = (LinearLayout) findViewById(R.id.llShopIntro);
        llCouponInfo.setVisibility(View.GONE);
        tvShopIntro = (DinProTextView) findViewById(R.id.tvShopIntro);
        lvShop = (MyListView) findViewById(R.id.lvShop);
        shopList = new ArrayList<>();
        // The adapter wraps shopList, which starts empty; handleData later passes it the shops
        // from the server through notifyRefresh.
        shopAdapter = new ShopAdapter(this, shopList);
        shopAdapter.setType(2);
        lvShop.setAdapter(shopAdapter);
        setListViewHeightBasedOnChildren(lvShop);
        tvCopyToUse.setOnClickListener(this);
    }

    /**
     * Sets a fixed height that fits every row, so the list does not need to scroll inside its
     * parent. Each row is measured with specs of 0, which means unspecified, so it takes its own
     * preferred height. For example, three rows of 100 px with a divider of 2 px give 300 + 2 × 2
     * = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            //如果没有设配器就返回空
            return;
        }
        int h = 0;
        int adaptCount = listAdapter.getCount();
        for (int i = 0; i < adaptCount; i++) {
            View temp = listAdapter.getView(i, null, listView);
            temp.measure(0, 0);
            h += temp.getMeasuredHeight();
        }
        //获取listView的布局参数
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        //设置高度
        lp.height = h + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //设置参数
        listView.setLayoutParams(lp);
    }

    private void getCouponDetail() {
        // Hiding the error view first means a retry starts from a clean state. Each branch below
        // then decides which of the container and the error view is shown.
        mErrorView.setVisibility(View.GONE);
        if (isNetworkAvailable()) {
            Map<String, String> paramsMap = new HashMap<>();
            // Location and city come from the cinema model held by apiRequest. The coupon is
            // identified by merchant code and raw code.
            paramsMap.put("merchantCode", mData.getMerchantCode() + "");
            paramsMap.put("cityCode", apiRequest.getCinemaModel().getCityId() + "");
            paramsMap.put("lng", apiRequest.getCinemaModel().getLng() + "");
            paramsMap.put("lat", apiRequest.getCinemaModel().getLat() + "");
            paramsMap.put("code", mData.getCode());
            // The first argument to the request depends on the data source: "00" when it is 1 and
            // an empty string otherwise.
            String url = mData.getDataSource() == 1 ? "00" : "";
            apiRequest.getDifferentTradesDetail(url, new UIHandler<TransBizCouponDetailModel>() {
                @Override
                public void onSuccess(APIResult<TransBizCouponDetailModel> apiResult) throws Exception {
                    transBizCouponDetailModel = apiResult.getData();

                    if (null != transBizCouponDetailModel) {
                        rlTrasBizCouponDetailContainer.setVisibility(View.VISIBLE);
                        mErrorView.setVisibility(View.GONE);
                        handleData();
                    } else {
                        rlTrasBizCouponDetailContainer.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                        mErrorView.showNoData(apiResult.getResponseMsg(), 1);
                    }
                }

                @Override
                public void onError(APIResult<TransBizCouponDetailModel> apiResult) {
                    rlTrasBizCouponDetailContainer.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.showError(apiResult.getResponseMsg());
                }
            }, paramsMap);
        } else {
            // With no network the request is not sent at all, and the error view shows its
            // internet prompt, which offers the refresh retry.
            rlTrasBizCouponDetailContainer.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.showInternet();
        }
    }

    /**
     * Runs only after a success response with non-null data, so transBizCouponDetailModel can be
     * read without a null check.
     */
    private void handleData() {

        llTranBizCouponInfo.setVisibility(View.VISIBLE);
        // A null or empty shop list hides the whole shop section instead of showing an empty list.
        if (null != transBizCouponDetailModel.getShopList() && transBizCouponDetailModel.getShopList().size() > 0) {
            shopAdapter.notifyRefresh(transBizCouponDetailModel.getShopList());
            llShopNew.setVisibility(View.VISIBLE);
        } else {
            llShopNew.setVisibility(View.GONE);
        }

        llShopIntro.setVisibility(TextUtils.isEmpty(transBizCouponDetailModel.getGoodsNote()) ? View.GONE : View.VISIBLE);
        tvShopIntro.setText(TextUtils.isEmpty(transBizCouponDetailModel.getGoodsNote()) ? "" : transBizCouponDetailModel.getGoodsNote());
        tvEndTime.setText("有效期:" + transBizCouponDetailModel.getWorkTime());
        // The button is shown only when there is an external URL, and the click handler relies on
        // that.
        tvCopyToUse.setVisibility(TextUtils.isEmpty(transBizCouponDetailModel.getOtherUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // isFastClick is checked before each action to ignore repeated taps that come too
                // quickly.
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
            case R.id.tvCopyToUse:
                if (!ClickUtil.isFastClick()) {
                    // Copies the raw code and then opens the external URL in the in-app web view.
                    // The button is visible only after handleData, so the detail model is already
                    // set. A missing or empty code shows a toast and opens nothing.
                    if (mData != null && !TextUtils.isEmpty(mData.getCode())) {
                        ClipboardManager cm = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(mData.getCode());
                        ToastUtil.show("券码复制成功");
                        IntentUtil.gotoWebView(this, transBizCouponDetailModel.getOtherUrl(), 5, false);
                    } else {
                        ToastUtil.show("券码不存在");
                    }
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // Sends the whole detail request again. On success handleData refreshes the
                    // sections in place.
                    getCouponDetail();
                }
                break;
            default:
                break;
        }
        // Each click is reported to the Sensors analytics helper after it is handled, including
        // clicks on ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
