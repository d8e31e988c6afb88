/*
 * Lets the user pick coupons for a pending order and hands the choice back to the calling screen
 * as an activity result. init reads the caller's bundle and wires the views, then loadData fetches
 * the user's coupons, splits them into usable and unusable lists, and feeds the usable ones to one
 * of two adapters chosen by comeForm. List clicks change the shared chooseConponMap, keyed by
 * coupon code, under per-type and per-count rules, while currChooseCoupon and preChooseCoupon
 * track the latest click and the last added coupon; in the goods flow a click first runs a server
 * trial through matchVoucherSell. The confirm button checks the map against tickeyNum and calls
 * matchVoucher or matchVoucherSell, whose success path writes the selection into orderParams, sets
 * RESULT_OK and finishes. Side flows bind a typed or scanned code, show coupon usage notes, and
 * reload the list after a login event.
 */
package com.lorvalio.business.home.acitivity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.business.home.adapter.MyCouponStyleAdapter;
import com.lorvalio.business.home.adapter.MySellCouponStyleAdapter;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.order.DaDiEquityModel;
import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.model.entity.home.order.DaDiOrderParams;
import com.lorvalio.model.entity.home.order.MovieCouponPriceVo;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.my.DaDiMatchConponModel;
import com.lorvalio.model.entity.param.confirmorder.CouponParam;
import com.lorvalio.model.entity.param.orderdetail.MatchVoucherParam;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.zxing.client.CaptureActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择优惠券
 */
public class SelectCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code passed to PermissionsActivity; onActivityResult compares against it to resume
     * opening the scanner once the permission screen closes.
     */
    private static final int REQUEST_PERMISSION = 0x00a6; // 请求码
    private String orderCode;
    /**
     * Cap on how many coupons chooseConponMap may hold: addChooseCoupon and addChooseCouponSell
     * refuse additions once the map reaches it, and the confirm checks compare the map size
     * against it. It is -1 when no bundle arrives.
     */
    private int tickeyNum;
    /**
     * Picks the flow: 1 builds MyCouponStyleAdapter, 2 builds MySellCouponStyleAdapter and sends
     * clicks and confirm through matchVoucherSell. The value is also sent as the order type in
     * loadData. Without a bundle it is -1, and no adapter is created.
     */
    private int comeForm;
    private TextView tvUseCouponToKnow, tvBindCoupon, tvLookUnusedCoupon, tvConfirmSelectCoupon;
    private RelativeLayout rel_notice_user_couponKnow;
    private ImageView ivScanCouponBtn;
    private EditText etCouponCodeInput;

    private PullToRefreshListView mListView;
    private LoadErrorView mErrorView;
    private MyCouponStyleAdapter adapterCoupon;
    private MySellCouponStyleAdapter adapterSellCoupon;

    /**
     * Rebuilt on each successful load. Usable coupons go into the first list, which backs the
     * adapter and list-click indexes. The rest go into the second list, which is handed to
     * UnuseCouponActivity.
     */
    private List<DaDiCouponModel> mCanUseCouponData/*可使用券信息*/, mUnUseCoupoDatan/*不可使用券信息*/;
    private APIRequest apiRequest = null;
    /**
     * Goods lines from the caller. They are attached to the coupon query and to the goods trial
     * request only when the list is non-empty.
     */
    private List<DaDiGoodsParamModel> mGetDadigoodsParamModel = new ArrayList<>();

    private Bundle bundle;
    //点击提交订单后拿到的 中免存在
    private String cinemaCode_orderdetail;
    private String priceID;
    /**
     * matchVoucher sends priceType only together with a non-empty priceID. loadData always sends
     * both.
     */
    private String priceType;
    private String cardNo;
    /**
     * Carries the selection back to the caller. Both match methods write getSelectedCoupon into it
     * before putting it in the result Intent under "orderParam".
     */
    private DaDiOrderParams orderParams;
    /*勾选的优惠券码*/
    private Map<String, DaDiCouponModel> chooseConponMap;
    /**
     * Set to the clicked coupon on each ticket click and on each goods trial success. Before any
     * click, init sets it to the last value in chooseConponMap. It decides couponType in the
     * requests and the type-id rules on confirm.
     */
    private DaDiCouponModel currChooseCoupon;//当前选中的优惠券
    /**
     * Set to the first previously selected coupon from orderParams, then to every coupon actually
     * added. It is the reference that isSeamType and isSeamTypeSell compare the current coupon
     * against.
     */
    private DaDiCouponModel preChooseCoupon;//上一次的优惠券
    /**
     * Its MovieCouponPriceVo list has each match model reset to null when matchVoucher confirms an
     * empty selection.
     */
    private DaDiEquityModel currPriceModel = null;
    private String couponUseUrl;
    /*动态权限*/
    private PermissionsChecker mPermissionsChecker;
    /**
     * Permissions checked before the scanner opens, on API 21 and above only.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * When empty, loadData falls back to the id of apiRequest's cinema model.
     */
    String cinemaUid = "";
    //是不是中免渠道 用于区分 优惠券规则
    private boolean isDadiCimer = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before loadData, because loadData reads the fields, views and lists that
        // init fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        init();
        loadData();
    }

    private void init() {
        // Every value below falls back to null, -1 or an empty string when the caller sent no
        // bundle under "bundle".
        bundle = getIntent().getBundleExtra("bundle");

        // The map and the model objects are unchecked casts of whatever Serializable values the
        // caller stored under these keys.
        chooseConponMap = bundle != null ? (Map<String, DaDiCouponModel>) bundle.getSerializable("chooseConponMap") : null;
        currPriceModel = bundle != null ? (DaDiEquityModel) bundle.getSerializable("currPriceModel") : null;
        orderParams = bundle != null ? ((DaDiOrderParams) bundle.getSerializable("orderParams")) : null;
        comeForm = bundle != null ? bundle.getInt("comeForm") : -1;
        tickeyNum = bundle != null ? bundle.getInt("tickeyNum") : -1;
        orderCode = bundle != null ? bundle.getString("orderCode") : "";
        //cinemaCode_orderdetail一定是确认订单提交之后拿到的cinemaCode
        cinemaCode_orderdetail = bundle != null ? bundle.getString("cinemaCode_orderdetail") : "";
        Log.i("cinemaCode_orderdetail", "init: " + cinemaCode_orderdetail);
        priceID = bundle != null ? bundle.getString("priceId") : "";
        priceType = bundle != null ? bundle.getString("priceType") : "";
        cardNo = bundle != null ? bundle.getString("cardNo") : "";
        cinemaUid = bundle != null ? bundle.getString("cinemaUid") : "";
        apiRequest = APIRequest.getInstance();
        // Seeding preChooseCoupon from the earlier selection gives type comparisons a reference
        // coupon when the screen is reopened with coupons already chosen.
        if (null != orderParams && orderParams.getSelectedCoupon() != null && orderParams.getSelectedCoupon().size() > 0) {
            preChooseCoupon = orderParams.getSelectedCoupon().get(0);
        }
        mGetDadigoodsParamModel = bundle != null ? ((List<DaDiGoodsParamModel>) bundle.getSerializable("orderList4sellgoods")) : null;
        Log.i("bobo", "init: " + new Gson().toJson(mGetDadigoodsParamModel));
        /*动态申请权限*/
        mPermissionsChecker = new PermissionsChecker(this);
        setTitle("选择优惠券");
        setTitleLeftBtn("", this);
        tvUseCouponToKnow = (TextView) findViewById(R.id.tvUseCouponToKnow);
        rel_notice_user_couponKnow = (RelativeLayout) findViewById(R.id.rel_notice_user_couponKnow);

        //处理中免渠道相关
        if (!TextUtils.isEmpty(cinemaCode_orderdetail)) {
            if (CimerMediaUtils.isDadiCimerMedia(cinemaCode_orderdetail)) {
                tvUseCouponToKnow.setVisibility(View.GONE);
                rel_notice_user_couponKnow.setVisibility(View.GONE);
                isDadiCimer = true;

            } else {
                rel_notice_user_couponKnow.setVisibility(View.VISIBLE);
                tvUseCouponToKnow.setVisibility(View.VISIBLE);
                isDadiCimer = false;
            }
        }

        tvBindCoupon = (TextView) findViewById(R.id.tvBindCoupon);
        ivScanCouponBtn = (ImageView) findViewById(R.id.ivScanCouponBtn);
        etCouponCodeInput = (EditText) findViewById(R.id.etCouponCodeInput);

        //按钮不可点击
        tvBindCoupon.setEnabled(false);
        tvBindCoupon.setClickable(false);
        tvBindCoupon.setBackground(getResources().getDrawable(R.drawable.bg_color_d5d5d5_radius_15));
        etCouponCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框有内容
                if (etCouponCodeInput.getText().toString().length() > 0) {
                    tvBindCoupon.setEnabled(true);
                    tvBindCoupon.setClickable(true);
                    tvBindCoupon.setBackground(getResources().getDrawable(R.drawable.bg_color_ff4840_ff5eaa_radius_15));


                } else {
                    tvBindCoupon.setEnabled(false);
                    tvBindCoupon.setClickable(false);
                    tvBindCoupon.setBackground(getResources().getDrawable(R.drawable.bg_color_d5d5d5_radius_15));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvLookUnusedCoupon = (TextView) findViewById(R.id.tvLookUnusedCoupon);
        tvConfirmSelectCoupon = (TextView) findViewById(R.id.tvConfirmSelectCoupon);
        tvUseCouponToKnow.setOnClickListener(this);
        tvBindCoupon.setOnClickListener(this);
        ivScanCouponBtn.setOnClickListener(this);
        tvLookUnusedCoupon.setOnClickListener(this);
        tvConfirmSelectCoupon.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        mCanUseCouponData = new ArrayList<>();
        mUnUseCoupoDatan = new ArrayList<>();
        // Only 1 or 2 creates an adapter. Any other value leaves both adapter fields null.
        if (comeForm == 1) {
            adapterCoupon = new MyCouponStyleAdapter(this, mCanUseCouponData, chooseConponMap);
            mListView.setAdapter(adapterCoupon);
        } else if (comeForm == 2) {
            adapterSellCoupon = new MySellCouponStyleAdapter(this, mCanUseCouponData, chooseConponMap);
            mListView.setAdapter(adapterSellCoupon);
        }


        // Keeps overwriting currChooseCoupon, so it ends as the last value in the map's iteration
        // order. With one entry that is the entry itself; with an empty map it stays null.
        for (String key : chooseConponMap.keySet()) {
            currChooseCoupon = chooseConponMap.get(key);
        }
        mListView.setOnItemClickListener(this);
        //禁用上下拉加载更多 刷新
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void loadData() {
        // When offline, shows the error view in its network state and sends no request. The
        // refresh button on that view calls loadData again.
        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            CouponParam param = new CouponParam();
            param.setOrderCode(orderCode);
            // comeForm is sent as text, for example 1 becomes "1".
            param.setOrderType(comeForm + "");
            if (TextUtils.isEmpty(cinemaUid)) {
                param.setCinemaUid(apiRequest.getCinemaModel().getId() + "");
            } else {
                param.setCinemaUid(cinemaUid);
            }

            // The same cinema code fills cinemaCode, unifiedCode and unifiedCinemaId. It is also
            // the first argument of the query call.
            param.setCinemaCode(cinemaCode_orderdetail);
            param.setCardNo(cardNo);
            param.setUnifiedCode(cinemaCode_orderdetail);
            param.setUnifiedCinemaId(cinemaCode_orderdetail);
            param.setPriceId(priceID);
            param.setPriceType(priceType);

            if (mGetDadigoodsParamModel != null && mGetDadigoodsParamModel.size() > 0)
                param.setGoods(mGetDadigoodsParamModel);

            Log.i("bobozai0909", "loadData: " + new Gson().toJson(param));

            apiRequest.queryMyOrderCoupon(cinemaCode_orderdetail, new UIHandler<List<DaDiCouponModel>>() {
                @Override
                public void onError(APIResult<List<DaDiCouponModel>> result) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    // Falls back to a generic server-error text when the response has no message.
                    // Code "500413" then overrides it with a no-coupons message. Any error
                    // disables the confirm button.
                    mErrorView.showError(TextUtils.isEmpty(result.getResponseMsg()) ? "服务器异常，请稍后重试" : result.getResponseMsg());

                    if (result.getCode().equals("500413")) {
                        mErrorView.showError("您当前没有任何优惠券");
                    }
                    tvConfirmSelectCoupon.setEnabled(false);
                    tvConfirmSelectCoupon.setClickable(false);
                    tvConfirmSelectCoupon.setBackground(getResources().getDrawable(R.drawable.bg_color_d5_radius_12));

                }

                @Override
                public void onSuccess(APIResult<List<DaDiCouponModel>> result) throws Exception {
                    List<DaDiCouponModel> couponModels = result.getData();

                    // Both lists are cleared before refilling, so reloading after a bind or login
                    // replaces the entries instead of appending duplicates.
                    mCanUseCouponData.clear();
                    mUnUseCoupoDatan.clear();
                    if (couponModels != null && couponModels.size() > 0) {
                        for (int i = 0; i < couponModels.size(); i++) {
                            // Copies getUsable into canUse, which matchVoucherSell checks before
                            // adding a coupon. For example, three coupons with usable true, false,
                            // true put two into the usable list and one into the unusable list.
                            couponModels.get(i).setCanUse(couponModels.get(i).getUsable());
                            if (couponModels.get(i).getUsable()) {
                                mCanUseCouponData.add(couponModels.get(i));
                            } else {
                                mUnUseCoupoDatan.add(couponModels.get(i));
                            }
                        }
                    }

                    // The confirm button is enabled only when at least one usable coupon came
                    // back.
                    if (mCanUseCouponData != null && mCanUseCouponData.size() > 0) {
                        mErrorView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // notifyRefresh hands the refreshed list and the current map to whichever
                        // adapter init created for this comeForm.
                        if (comeForm == 1) {
                            adapterCoupon.notifyRefresh(mCanUseCouponData, chooseConponMap);
                        } else if (comeForm == 2) {
                            adapterSellCoupon.notifyRefresh(mCanUseCouponData, chooseConponMap);
                        }

                        tvConfirmSelectCoupon.setEnabled(true);
                        tvConfirmSelectCoupon.setClickable(true);

                        tvConfirmSelectCoupon.setBackground(getResources().getDrawable(R.drawable.bg_color_ff4840_ff5eaa_radius_15));
                    } else {
                        mListView.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                        // With no usable coupons, the list is hidden behind a no-data message and
                        // confirm is disabled. Unusable coupons can still be viewed through
                        // tvLookUnusedCoupon.
                        mErrorView.showNoData("当前订单无可用优惠券", 2);
                        tvConfirmSelectCoupon.setEnabled(false);
                        tvConfirmSelectCoupon.setClickable(false);
                        tvConfirmSelectCoupon.setBackground(getResources().getDrawable(R.drawable.bg_color_d5_radius_12));
                    }
                }
            }, param);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes without calling setResult. The caller receives the default canceled result
        // and no "orderParam" extra.
        goBack();
    }

    private void goBack() {
        finish();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every case is guarded by ClickUtil.isFastClick. The analytics call at the end records
        // each click, so branches that return early must make that call themselves.
        switch (v.getId()) {
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
            case R.id.tvUseCouponToKnow:
                if (!ClickUtil.isFastClick()) {
                    loadConponPic();
                }
                break;
            case R.id.tvBindCoupon:
                if (!ClickUtil.isFastClick()) {
                    // The input is trimmed first, so whitespace alone shows the enter-code toast
                    // instead of calling bindCoupon.
                    if (!TextUtils.isEmpty(etCouponCodeInput.getText().toString().trim())) {
                        bindCoupon();
                    } else {
                        ToastUtil.show("请输入券码");
                    }
                }
                break;
            case R.id.ivScanCouponBtn:
                if (!ClickUtil.isFastClick()) {
                    // On API 21 and above with permissions missing, PermissionsActivity opens, and
                    // onActivityResult resumes the scan. Below API 21 the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            goToCaptruePage();
                        }
                    } else {
                        goToCaptruePage();
                    }
                }
                break;
            case R.id.tvLookUnusedCoupon:
                if (!ClickUtil.isFastClick()) {
                    // This local Bundle shadows the field. It carries only the unusable list to
                    // UnuseCouponActivity.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mUnUseCoupoDatan", (Serializable) mUnUseCoupoDatan);
                    toActivity(UnuseCouponActivity.class, bundle);
                }
                break;
            case R.id.tvConfirmSelectCoupon:
                if (!ClickUtil.isFastClick()) {
                    /*卖品*/
                    if (comeForm == 2) {
                        /*没有选择优惠券*/
                        if (chooseConponMap.size() == 0) {
                            // With an empty selection, matchVoucherSell runs in confirm mode with
                            // an empty code string. It then clears the selected coupons and
                            // finishes with RESULT_OK without calling the server.
                            matchVoucherSell(null, true, 0);

                        } else if (chooseConponMap.size() > 0) {
                          /*选择优惠券小于数量*/
                            if (chooseConponMap.size() < tickeyNum) {
                                /*判断下优惠券类型是否同一类*/
                                if (isSeamType(preChooseCoupon, currChooseCoupon)) {

                                    // Fewer coupons than tickeyNum pass only for certain type ids,
                                    // and only when the current coupon matches preChooseCoupon's
                                    // type. Outside the special channel these are types 2 and 7,
                                    // or type 8 when it is the only coupon. For example, with
                                    // tickeyNum 3, one type 8 coupon goes on to the trial, but two
                                    // type 8 coupons get the toast.
                                    if (!isDadiCimer) {
                                        if (currChooseCoupon.getTypeId() == 2 || currChooseCoupon.getTypeId() == 7 || (currChooseCoupon.getTypeId() == 8 && chooseConponMap.size() == 1)) {
                                            matchVoucherSell(null, true, 0);
                                        } else {
                                            if (chooseConponMap.size() < tickeyNum) {
                                                showToast("选优惠券数目不能少于卖品数");
                                                // Recorded here because the return skips the
                                                // analytics call at the end of onClick.
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                        }
                                    } else {
                                        // In the special channel, type 1 is also accepted with
                                        // fewer coupons than tickeyNum.
                                        if (currChooseCoupon.getTypeId() == 1 || currChooseCoupon.getTypeId() == 2 || currChooseCoupon.getTypeId() == 7 || (currChooseCoupon.getTypeId() == 8 && chooseConponMap.size() == 1)) {
                                            matchVoucherSell(null, true, 0);
                                        } else {
                                            if (chooseConponMap.size() < tickeyNum) {
                                                showToast("选优惠券数目不能少于卖品数");
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                        }
                                    }
                                    /*判断是否小于选座数*/
                                } else {
                                    // When the types differ, having fewer coupons than tickeyNum
                                    // always ends in the too-few toast on the goods path.
                                    if (chooseConponMap.size() < tickeyNum) {
                                        showToast("选优惠券数目不能少于卖品数");
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                }
                           /*选择优惠券等于数目直接去 调取使用优惠接口计算价格*/
                            } else if (chooseConponMap.size() == tickeyNum) {
                                // Exactly tickeyNum coupons go straight to the trial and confirm.
                                // A map larger than tickeyNum matches neither branch, so nothing
                                // is sent.
                                matchVoucherSell(null, true, 0);
                            }
                        }
                        /*影票*/
                    } else {
                        /*没有选择优惠券*/
                        if (chooseConponMap.size() == 0) {
                            // Ticket path, reached for any comeForm other than 2. An empty
                            // selection lets matchVoucher clear the coupons locally and finish.
                            matchVoucher();
                        } else if (chooseConponMap.size() > 0) {
                            if (chooseConponMap.size() < tickeyNum) {
                                /*判断是否同类型*/
                                if (isSeamType(preChooseCoupon, currChooseCoupon)) {
                                    if (!isDadiCimer) {
                                        // With fewer coupons than tickeyNum outside the special
                                        // channel, matching types confirm only for types 2 and 7,
                                        // or a single type 8. The special channel and mismatched
                                        // types confirm without this check.
                                        if (currChooseCoupon.getTypeId() == 2 || currChooseCoupon.getTypeId() == 7 || (currChooseCoupon.getTypeId() == 8 && chooseConponMap.size() == 1)) {
                                            matchVoucher();
                                        } else {
                                            if (chooseConponMap.size() < tickeyNum) {
                                                showToast("选优惠券数目不能少于选座数");
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                return;
                                            }
                                        }
                                    } else {
                                        matchVoucher();
                                    }
                                } else {
                                    matchVoucher();
                                }
                                //数目等于选座数去 计算价格
                            } else if (chooseConponMap.size() == tickeyNum) {
                                matchVoucher();
                            }
                        }
                    }
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // Reloads when logged in, otherwise opens login. After a login, onReceiveMsg
                    // triggers the reload.
                    if (LoginManager.getInstance().isLogin()) {
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击“确定使用优惠券”
     */
    private void matchVoucher() {
        // Builds the ticket confirm request from the selection and returns it to the caller only
        // after the server accepts it.
        MatchVoucherParam param = new MatchVoucherParam();
        param.setCinemaCode(cinemaCode_orderdetail);
        param.setOrderNo(orderCode);
        if (currChooseCoupon != null) {
            // couponType is "2" for a type-2 current coupon and "1" otherwise. It stays unset when
            // no coupon has been picked.
            param.setCouponType((currChooseCoupon.getTypeId() == 2) ? "2" : "1");
        }
        if (!TextUtils.isEmpty(priceID)) {
            param.setPriceId(priceID);
            param.setPriceType(priceType);
        }
        String str_code = "";
        List<DaDiCouponModel> daDiCouponModels = new ArrayList<>();
        // Joins the selected codes with commas in map iteration order. For example, codes A and B
        // give "A,B". The same loop collects the coupon objects that become the result.
        Iterator iter = chooseConponMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            DaDiCouponModel couponModel = (DaDiCouponModel) entry.getValue();
            daDiCouponModels.add(couponModel);
            str_code += (TextUtils.isEmpty(str_code) ? "" : ",") + couponModel.getCode();
        }

        /*为空返回订单直接情况优惠券*/
        if (TextUtils.isEmpty(str_code)) {
            // An empty selection skips the server. It resets the match model of each price entry
            // in currPriceModel, clears the selected coupons and returns RESULT_OK with
            // orderParam.
            if (currPriceModel.getMovieCouponPriceList() != null && currPriceModel.getMovieCouponPriceList().size() > 0) {
                for (MovieCouponPriceVo vo : currPriceModel.getMovieCouponPriceList()) {
                    vo.setDaDiMatchConponModel(null);
                }
            }
            /*清空可选优惠券*/
            orderParams.setSelectedCoupon(null);
            Intent backData = new Intent();
            setResult(RESULT_OK, backData);
            backData.putExtra("orderParam", orderParams);
            finish();
            return;
        }
        param.setCode(str_code);
        apiRequest.matchVoucher(cinemaCode_orderdetail, new UIHandler<List<DaDiMatchConponModel>>() {
            @Override
            public void onError(APIResult<List<DaDiMatchConponModel>> result) {
                // Result code "1060000" opens the login screen. Other errors show the server
                // message or a fallback text, and the screen stays open so the user can change the
                // selection.
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    IntentUtil.gotoLoginActivity(SelectCouponActivity.this, false);
                } else {
                    String msg = result.getResponseMsg();
                    ToastUtil.show(TextUtils.isEmpty(msg) ? "使用优惠券失败" : msg);
                }
            }

            @Override
            public void onSuccess(APIResult<List<DaDiMatchConponModel>> result) throws Exception {
                // Selecting a coupon that is not type 2 clears the selected equity in orderParams.
                // A type-2 coupon leaves it in place.
                if (currChooseCoupon.getTypeId() != 2) {
                    orderParams.setSelectedEquity(null);
                }
                // The coupons recorded here are the ones collected before the request, not
                // anything in the response.
                orderParams.setSelectedCoupon(daDiCouponModels);
                Intent backData = new Intent();
                backData.putExtra("orderParam", orderParams);
                setResult(RESULT_OK, backData);
                finish();
            }
        }, param);
    }

    /**
     * 跳转到扫码页面
     */
    private void goToCaptruePage() {
        // Logs the analytics event, then opens the scanner with request code 10, which
        // onActivityResult matches.
        UmengUtil.onEvent(this, "scan_D");
        toActivity(CaptureActivity.class, 10);
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful scan puts the "result" extra into the code field. The TextWatcher then
        // enables the bind button, but the user still has to tap it.
        if (resultCode == RESULT_OK && requestCode == 10) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            etCouponCodeInput.setText(scanResult);
        }

        // Any result other than PERMISSIONS_DENIED for the permission request opens the scanner.
        if (requestCode == REQUEST_PERMISSION && resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
            goToCaptruePage();
        }
    }

    private void loadConponPic() {
        // Requests content type "5". A non-empty string in the response is shown through
        // DialogUtil.showTicketCouponTip. An empty string or an error shows a toast. couponUseUrl
        // is overwritten on every tap, so each tap fetches again.
        Map<String, String> params = new HashMap<>();
        params.put("type", "5");
        apiRequest.getPicture(cinemaCode_orderdetail, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                couponUseUrl = null;
                ToastUtil.show("暂未获取到影票券使用须知");
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                couponUseUrl = result.getData();
                if (!TextUtils.isEmpty(couponUseUrl)) {
                    DialogUtil.showTicketCouponTip(SelectCouponActivity.this, couponUseUrl);
                } else {
                    ToastUtil.show("暂未获取到影票券使用须知");
                }
            }
        }, params);
    }

    /**
     * 绑定券码
     */
    private void bindCoupon() {
        // Hides the keyboard, then sends the trimmed code under key "c".
        hideInputMethod();
        Map<String, String> params = new HashMap<>();
        params.put("c", etCouponCodeInput.getText().toString().trim());
        apiRequest.bindVoucher(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                String msg = result.getResponseMsg();
                String msgstr = TextUtils.isEmpty(msg) ? "绑定失败" : msg;
                // Clearing the field on failure also disables the bind button through the
                // TextWatcher.
                etCouponCodeInput.setText("");
                ToastUtil.show(msgstr);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                String msg = result.getResponseMsg();
                ToastUtil.show(TextUtils.isEmpty(msg) ? "绑定成功" : msg);
                // Reloading after a successful bind makes the newly bound coupon appear in the
                // lists.
                loadData();
            }
        }, params);

    }

    /*选择优惠券  有不同种类不能选择  同类型中选择数目不能超过影票数目*/
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Two near-identical rule sets follow. Both ignore clicks while the usable list is null or
        // empty and differ only in the ticket path's type rules.
        if (!isDadiCimer) {
            if (mCanUseCouponData == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                return;
            }
            if (mCanUseCouponData.size() == 0) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                return;
            }

            // Reported list positions are treated as one greater than the index into
            // mCanUseCouponData, so one is subtracted before indexing.
            position = position - 1;
            if (comeForm == 2) {
                // Goods path: tapping a selected coupon removes it at once. An unselected one is
                // sent to a server trial first and is added only in the trial's success callback.
                if (chooseConponMap.containsKey(mCanUseCouponData.get(position).getCode())) {
                    chooseConponMap.remove(mCanUseCouponData.get(position).getCode());
                    adapterSellCoupon.notifyDataSetChanged();

                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                    return;
                } else {
                    //增加或者代替
                    matchVoucherSell(mCanUseCouponData.get(position), false, position);
                }

            } else {
                //选中
                currChooseCoupon = mCanUseCouponData.get(position);
                // Ticket path: tapping a coupon already in the map deselects it, whatever its
                // type.
                if (chooseConponMap.containsKey(mCanUseCouponData.get(position).getCode())) {
                    chooseConponMap.remove(mCanUseCouponData.get(position).getCode());
                } else {
                    /*判断是否是 同种类型*/
                    if (null == preChooseCoupon) {
                        // With no previous coupon to compare against, the new one is added,
                        // subject only to the tickeyNum cap.
                        addChooseCoupon(mCanUseCouponData.get(position), false);
                    } else {
                        // For a matching type with exactly one coupon selected, a new type 2, 7 or
                        // 8 coupon is refused with a toast. For example, one type 7 selected and
                        // another type 7 tapped gives the one-per-order toast. A coupon of a
                        // different type clears the map and replaces the whole selection.
                        if (isSeamType(preChooseCoupon, currChooseCoupon)) {
                            /*同种类型*/
                            if (chooseConponMap.size() > 0) {
                                if (currChooseCoupon.getTypeId() == 2 && chooseConponMap.size() == 1) {
                                    showToast("一笔订单只能使用一张抵扣券");
                                } else if (currChooseCoupon.getTypeId() == 7 && chooseConponMap.size() == 1) {
                                    showToast("一笔订单只能使用一张满减券");
                                } else if (currChooseCoupon.getTypeId() == 8 && chooseConponMap.size() == 1) {
                                    showToast("一笔订单只能使用一张折扣券");
                                } else {
                                    addChooseCoupon(mCanUseCouponData.get(position), false);
                                }
                            } else {
                                addChooseCoupon(mCanUseCouponData.get(position), false);
                            }
                        } else {
                            /*不同类型 直接替换*/
                            addChooseCoupon(mCanUseCouponData.get(position), true);
                        }
                    }
                }
                // Redraws after every toggle, addition, replacement or refused tap, since the
                // adapter reads chooseConponMap.
                adapterCoupon.notifyDataSetChanged();
            }
        } else {//中免处理

            if (mCanUseCouponData == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            if (mCanUseCouponData.size() == 0) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }

            // Same position offset as the other branch.
            position = position - 1;
            if (comeForm == 2) {
                if (chooseConponMap.containsKey(mCanUseCouponData.get(position).getCode())) {
                    chooseConponMap.remove(mCanUseCouponData.get(position).getCode());
                    adapterSellCoupon.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                    return;
                } else {
                    //增加或者代替
                    matchVoucherSell(mCanUseCouponData.get(position), false, position);
                }

            } else {
                //选中
                currChooseCoupon = mCanUseCouponData.get(position);
                if (chooseConponMap.containsKey(mCanUseCouponData.get(position).getCode())) {
                    chooseConponMap.remove(mCanUseCouponData.get(position).getCode());
                } else {
                    /*判断是否是 同种类型*/
                    if (chooseConponMap == null || chooseConponMap.size() == 0) {
                        addChooseCoupon(mCanUseCouponData.get(position), false);
                    } else {
                        if (isSeamType(preChooseCoupon, currChooseCoupon)) {
                            /*同种类型*/
                            if (chooseConponMap.size() > 0) {
                                if (currChooseCoupon.getTypeId() == 2 && chooseConponMap.size() == 1) {
                                    showToast("一笔订单只能使用一张抵扣券");
                                } else if (currChooseCoupon.getTypeId() == 7 && chooseConponMap.size() == 1) {
                                    showToast("一笔订单只能使用一张满减券");
                                } else if (currChooseCoupon.getTypeId() == 8 && chooseConponMap.size() == 1) {
                                    showToast("一笔订单只能使用一张折扣券");
                                } else {
                                    addChooseCoupon(mCanUseCouponData.get(position), false);
                                }
                            } else {
                                addChooseCoupon(mCanUseCouponData.get(position), false);
                            }
                        } else {
                            /*不同类型*/
                            if (tickeyNum == 1) {
                                // With tickeyNum 1 the map already holds one coupon here. A type 7
                                // or 8 tap gets its toast, and any other type reaches
                                // addChooseCoupon without clearing, which shows the seat-limit
                                // toast, so the one selected coupon stays.
                                if (chooseConponMap.size() > 0) {
                                    if (currChooseCoupon.getTypeId() == 7 && chooseConponMap.size() == 1) {
                                        showToast("一笔订单只能使用一张满减券");
                                    } else if (currChooseCoupon.getTypeId() == 8 && chooseConponMap.size() == 1) {
                                        showToast("一笔订单只能使用一张折扣券");
                                    } else {
                                        addChooseCoupon(mCanUseCouponData.get(position), false);
                                    }
                                }
                            } else {
                                if (chooseConponMap.size() == 0) {
                                    // With more seats and an empty map, the coupon is added
                                    // directly.
                                    addChooseCoupon(mCanUseCouponData.get(position), false);
                                } else {
                                    // Type id of the tapped coupon, compared against each selected
                                    // coupon to decide isEdit.
                                    int typeid = (int) mCanUseCouponData.get(position).getTypeId();
                                    // isEdit 为 true 时先清空已选的券再添加
                                    boolean isEdit = false;
                                    // The first selected coupon of type 7 or 8 decides the outcome
                                    // and stops the loop: a tapped coupon of another type sets
                                    // isEdit. For other selected types, isEdit is true only when
                                    // the tapped coupon is 7 or 8 and the selected one is 1, 2 or
                                    // 3, and later entries overwrite earlier ones. For example,
                                    // selected {type 1} plus a tapped type 8 gives isEdit true, so
                                    // the map becomes {type 8}. Selected {type 2} plus a tapped
                                    // type 3 gives false, so both are kept if tickeyNum allows.
                                    for (String k : chooseConponMap.keySet()) {
                                        DaDiCouponModel couponModel = chooseConponMap.get(k);
                                        Log.i("value", "onItemClick: " + new Gson().toJson(couponModel));
                                        if (couponModel.getTypeId() == 7) {
                                            if (typeid == 7) {
                                                showToast("一笔订单只能使用一张满减券");
                                            } else {
                                                isEdit = true;
                                            }
                                            break;
                                        } else if (couponModel.getTypeId() == 8) {
                                            if (typeid == 8) {
                                                showToast("一笔订单只能使用一张折扣券");
                                            } else {
                                                isEdit = true;
                                            }
                                            break;
                                        } else {
                                            switch (typeid) {
                                                case 7:
                                                case 8:
                                                    isEdit = couponModel.getTypeId() == 1 || couponModel.getTypeId() == 2 || couponModel.getTypeId() == 3;
                                                    break;
                                                default:
                                                    isEdit = false;
                                                    break;
                                            }
                                        }
                                    }
                                    // The tickeyNum cap inside addChooseCoupon still applies after
                                    // any clearing.
                                    addChooseCoupon(mCanUseCouponData.get(position), isEdit);
                                }
                                Log.i("chooseMap", "onItemClick: " + new Gson().toJson(chooseConponMap));
                            }
                        }
                    }
                }
                adapterCoupon.notifyDataSetChanged();
            }
        }


        // The position recorded here has already been reduced by one.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    /**
     * 买电影票已选择的券面值和
     *
     * @return
     */
    private int getNeetTicketNum() {
        // Sums getSeatRule over selected coupons that are type 2 with category 5; all others add
        // nothing. For example, two such coupons with seat rules 2 and 1 give 3. addChooseCoupon
        // calls this before putting the new coupon, so the total excludes it.
        int ticketnum = 0;
        Iterator iter = chooseConponMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            DaDiCouponModel couponModel = (DaDiCouponModel) entry.getValue();
            if ((couponModel.getTypeId() == 2) && (couponModel.getCouponCategory() == 5)) {
                ticketnum += couponModel.getSeatRule();
            }
        }
        return ticketnum;
    }

    /**
     * 判断是不是同类型（类型1与类型3视为同类型）
     *
     * @param pCoupon
     * @param cCoupon
     * @return
     */
    private boolean isSeamType(DaDiCouponModel pCoupon, DaDiCouponModel cCoupon) {
        // Equal type ids match. Types 1 and 3 also count as a match with each other. For example,
        // (1, 3) gives true and (2, 7) gives false.
        if ((cCoupon.getTypeId() == pCoupon.getTypeId())) {
            return true;
        } else if (((cCoupon.getTypeId() == 1) || (cCoupon.getTypeId() == 3)) && ((pCoupon.getTypeId() == 1) || (pCoupon.getTypeId() == 3))) {
            return true;
        }
        return false;
    }


    /**
     * 选中优惠券
     *
     * @param couponModel
     * @param tag         true 表示 清空数组
     */
    private void addChooseCoupon(DaDiCouponModel couponModel, boolean tag) {
        // A true tag clears the map first. The coupon is then added only while the map is below
        // tickeyNum. For example, with tickeyNum 2 and two coupons selected, tag false shows the
        // over-limit toast, and tag true empties the map and adds the coupon. Only a successful
        // add updates preChooseCoupon and stores the running total on the coupon.
        if (tag) {
            chooseConponMap.clear();
        }
        Log.i("number", "addChooseCoupon: " + chooseConponMap.size() + "...." + tickeyNum);
        if (chooseConponMap.size() < tickeyNum) {
            preChooseCoupon = couponModel;
            couponModel.setLastTotalNum(getNeetTicketNum());
            chooseConponMap.put(couponModel.getCode(), couponModel);
        } else {
            showToast("选优惠券数目不能超过选座数");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check prevents registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped so that an exception from unregister cannot stop super.onDestroy from
            // running.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. A logged-in status reloads the coupon list; a logged-out one
     * is ignored.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus bus) {
        if (bus.isLogin()) {
            loadData();
        }
    }

    /**
     * 卖品优惠券试算，或确定使用优惠券
     */
    private void matchVoucherSell(DaDiCouponModel dCoupon, boolean isCalculate/*试算*/, int posstion) {
        // Serves two modes. When isCalculate is true it confirms the whole goods selection; when
        // false it trials adding dCoupon at list index posstion.
        if (isCalculate) {
            showLoading("信息加载中");
        } else {
            showLoading("");
        }
        MatchVoucherParam param = new MatchVoucherParam();
        param.setCinemaCode(cinemaCode_orderdetail);
        if (mGetDadigoodsParamModel != null && mGetDadigoodsParamModel.size() > 0) {
            param.setGoodList(mGetDadigoodsParamModel);
        }

        String str_code = "";
        // Collects the current selection as both a code string and a list. Confirm mode returns
        // that list to the caller.
        Iterator iter = chooseConponMap.entrySet().iterator();
        List<DaDiCouponModel> list = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            DaDiCouponModel couponModel = (DaDiCouponModel) entry.getValue();
            list.add(couponModel);
            str_code += (TextUtils.isEmpty(str_code) ? "" : ",") + couponModel.getCode();
        }

        if (!isCalculate) {

            // Trial mode: couponType follows the tapped coupon. A type-2 tapped coupon, or a
            // selection whose first entry is type 2, sends only the tapped code. Otherwise the
            // tapped code is appended. For example, selection "A,B" of type 1 plus a tapped type-3
            // "C" sends "A,B,C", while a tapped type-2 "D" sends "D".
            param.setCouponType(dCoupon.getTypeId() == 2 ? "2" : "1");
            if (dCoupon.getTypeId() == 2) {
                str_code = dCoupon.getCode();
            } else {
                if (list.size() > 0 && list.get(0).getTypeId() == 2) {
                    str_code = dCoupon.getCode();

                } else {
                    str_code += (TextUtils.isEmpty(str_code) ? "" : ",") + dCoupon.getCode();

                }
            }

        } else {
            // Confirm mode: couponType follows currChooseCoupon, and is "1" when no coupon has
            // been picked.
            param.setCouponType((currChooseCoupon != null && currChooseCoupon.getTypeId() == 2) ? "2" : "1");

        }
        /*为空返回订单直接情况优惠券*/
        if (TextUtils.isEmpty(str_code) && isCalculate) {
            /*清空可选优惠券*/
            orderParams.setSelectedCoupon(null);
            // An empty selection in confirm mode returns RESULT_OK with the selected coupons
            // cleared and makes no server call. An empty code cannot occur in trial mode, because
            // the tapped code is always added.
            Intent backData = new Intent();
            backData.putExtra("orderParam", orderParams);
            cancelLoading();
            setResult(RESULT_OK, backData);
            finish();
            return;
        }
        param.setCode(str_code);
        showLoading("信息加载中....");
        apiRequest.matchSellVoucher(cinemaCode_orderdetail, new UIHandler<List<DaDiMatchConponModel>>() {
            @Override
            public void onError(APIResult<List<DaDiMatchConponModel>> result) {
                // Hides the loading state. Code "1060000" opens login, other errors show a toast,
                // and the selection stays unchanged.
                cancelLoading();
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    IntentUtil.gotoLoginActivity(SelectCouponActivity.this, false);
                } else {
                    String msg = result.getResponseMsg();
                    ToastUtil.show(TextUtils.isEmpty(msg) ? "使用优惠券失败" : msg);
                }
            }

            @Override
            public void onSuccess(APIResult<List<DaDiMatchConponModel>> result) throws Exception {
                if (isCalculate) {
                        /*返回上级界面*/
                    orderParams.setSelectedCoupon(list);
                    Intent backData = new Intent();
                    backData.putExtra("orderParam", orderParams);
                    setResult(RESULT_OK, backData);
                    finish();
                } else {
                    cancelLoading();
                    // Trial success re-reads the coupon by its list index and adds it only if
                    // canUse is set. A matching type is refused when exactly one coupon is
                    // selected and the tapped one is type 2; otherwise it is added. A different
                    // type replaces the whole selection.
                    currChooseCoupon = mCanUseCouponData.get(posstion);
                    if (mCanUseCouponData.get(posstion).isCanUse()) {
                        if (null == preChooseCoupon) {
                            addChooseCouponSell(mCanUseCouponData.get(posstion), false);
                        } else {
                            if (isSeamTypeSell(preChooseCoupon, currChooseCoupon)) {
                                if (chooseConponMap.size() > 0) {
                                    if (currChooseCoupon.getTypeId() == 2 && chooseConponMap.size() == 1) {
                                        showToast("仅限使用1张代金券");
                                    } else {
                                        addChooseCouponSell(mCanUseCouponData.get(posstion), false);
                                    }
                                } else {
                                    addChooseCouponSell(mCanUseCouponData.get(posstion), false);
                                }
                            } else {
                                addChooseCouponSell(mCanUseCouponData.get(posstion), true);
                            }
                        }
                    }
                }
                // Redraws after either mode. After a confirm this runs while the activity is
                // already finishing.
                adapterSellCoupon.notifyDataSetChanged();
            }
        }, param);

    }

    /**
     * 判断是不是同一类型
     *
     * @param pCoupon 之前的
     * @param cCoupon 现在的
     * @return
     */
    private boolean isSeamTypeSell(DaDiCouponModel pCoupon, DaDiCouponModel cCoupon) {
        // The goods-path equivalent of isSeamType: equal ids match, and types 1 and 3 match each
        // other.
        if ((cCoupon.getTypeId() == pCoupon.getTypeId())) {
            return true;
        }
        return ((cCoupon.getTypeId() == 1) || (cCoupon.getTypeId() == 3)) && ((pCoupon.getTypeId() == 1) || (pCoupon.getTypeId() == 3));
    }

    private void addChooseCouponSell(DaDiCouponModel couponModel, boolean tag) {
        // Same clear-then-cap logic as addChooseCoupon, but it uses the goods-path total and shows
        // the goods-count toast when full.
        if (tag) {
            chooseConponMap.clear();
        }
        if (chooseConponMap.size() < tickeyNum) {
            preChooseCoupon = couponModel;
            couponModel.setLastTotalNum(getNeetTicketNumSell());
            chooseConponMap.put(couponModel.getCode(), couponModel);
        } else {
            showToast("兑换券数量不超过卖品数量");
        }
    }

    /**
     * 卖品已选择的券面值和
     *
     * @return
     */
    private int getNeetTicketNumSell() {
        // Same sum as getNeetTicketNum: the seat rules of type-2, category-5 coupons. It is called
        // before the new coupon is put, so that coupon is excluded.
        int ticketnum = 0;
        Iterator iter = chooseConponMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            DaDiCouponModel couponModel = (DaDiCouponModel) entry.getValue();
            if ((couponModel.getTypeId() == 2) && (couponModel.getCouponCategory() == 5)) {
                ticketnum += couponModel.getSeatRule();
            }
        }
        return ticketnum;
    }

}
