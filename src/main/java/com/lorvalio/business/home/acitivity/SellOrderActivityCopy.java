/*
 * Drives a confirm-order screen for snack and goods items. It reads the chosen items from the
 * launching intent and lists them, builds a price-calculation request, and shows results from
 * daDiPriceCalculateData. Coupons are picked in a bottom popup and checked with the server by
 * matchVoucher before they take effect. Shared state links the steps: mChooseSellData holds live
 * quantities, chooseConponMap the popup picks, orderParams the coupons in effect, and
 * goodsTotalPirce the last computed total in cents. Pressing pay validates the phone and the
 * address, then calls confirmOrder, which either opens payment or warns that the server price
 * differs.
 */
package com.lorvalio.business.home.acitivity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvalio.R;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.LittleSellOrderAdapter;
import com.lorvalio.business.home.adapter.MySellCouponStyleAdapter;
import com.lorvalio.business.home.adapter.OrderSeatInfoAdapter;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.eventbus.SellDataChangeBus;
import com.lorvalio.model.entity.eventbus.SellPriceChangeBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.home.order.DaDiEquityModel;
import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.model.entity.home.order.DaDiOrderParams;
import com.lorvalio.model.entity.home.order.DaDiPriceCalculateData;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.my.DaDiMatchConponModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.param.OrderCancelParam;
import com.lorvalio.model.entity.param.confirmorder.CalculateParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.model.entity.param.confirmorder.DeliveryInfoParam;
import com.lorvalio.model.entity.param.confirmorder.OrderConfirmParam;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsDto;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsVo;
import com.lorvalio.model.entity.param.confirmorder.PriceTicketVo;
import com.lorvalio.model.entity.param.orderdetail.MatchVoucherParam;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CloneUtils;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.MemberStatusUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProEditText;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.OrderLoadingView;
import com.lorvalio.view.SimulateListView;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, as the item-change callback for the list adapter (IClickSell),
 * and as the close callback for the price detail popup (IClickOrderDetailInfo), so all three paths
 * come back through the methods below.
 */
public class SellOrderActivityCopy extends BaseActivity implements View.OnClickListener, IClickSell, IClickOrderDetailInfo {
    private String cinemacode;//影院编号
    private String cinemaId;//影院id
    private String cinemaName;//影院名字
    private String cinemaAddress;//影院地址
    /**
     * Singleton taken in initView and set to null in onDestroy; every network call below goes
     * through it.
     */
    private APIRequest apiRequest;
    /**
     * Origin tag read from the bundle; initView uses it to decide whether cinema info comes from
     * the current cinema model or from bundle extras.
     */
    private String type;
    /**
     * Delivery notice text from dispatchingHomeVo, reduced to "" when that text is empty.
     */
    private String deliveryTip;
    //影院信息
    private RelativeLayout rlTicketNormalPrice;
    private TextView tvCinemaName;
    private TextView tvCinemaAddress;
    /**
     * True only when type is "FROM_SellFragment"; goBack posts the quantity-change event only in
     * that case.
     */
    private boolean isSellFragment;
    //取票凭证
    private LinearLayout llOrderPhoneInfo;
    private TextView tvUserKnowTitle;
    private LinearLayout llContent;
    /**
     * Stays false until an AddressMode event arrives; changeAddress uses it to show either the
     * filled address block or the choose-address prompt.
     */
    private boolean hasAddress = false;
    //正常价格总价
    private DinProTextView tvTicketNormalPrice;
    @BindView(R.id.llSellOrderNoCalculate)
    LinearLayout llSellOrderNoCalculate;
    //卖品部分
    private TextView tvSellModeName;
    private ProgressBar loadingUserKnow;
    private TextView tvLoadingErrorUserKnow;
    private TextView tvDetail;
    private DinProTextView tvNeedPay;
    private DinProEditText etPhoneNum;
    private ImageView ivEditPhoneNum;
    private TextView tvControlSellShowNum;
    private SimulateListView lvOrder;
    private OrderLoadingView sellErrorView;
    private PullToRefreshMyScrollView scOrder;
    private LittleSellOrderAdapter adapter;
    /**
     * Sum of sellNum over mChooseSellData, recounted in loadData and notifyChange. It caps how
     * many coupons addChooseCoupon accepts, and when it is zero the detail and pay buttons stop
     * with a dialog.
     */
    private int totalNum;
    private ListView lvCoupon;
    private TextView tvConfirmUseCoupon;

    private View viewChooseCoupon;
    /**
     * Tracks whether the price detail popup is open; onClick flips it and clickBtn resets it when
     * the popup closes itself.
     */
    private boolean isShowDetail;
    private MPopWindow mPop;
    private View orderDetailInfoView;
    private View orderDetailInfoViewHead;
    private ListView lvPayDetail;
    /**
     * Rows for the price detail list, rebuilt from getGoodsDetail in handleSuccPageInfo.
     */
    private List<PriceTicketVo> listPrice;
    private OrderSeatInfoAdapter priceDetailAdapter;
    private TextView tvPay;
    private Drawable drawable;
    private DinProTextView tvDeliveryPrice;
    /**
     * Expanded state of the item list, reset to false by each loadData.
     */
    private boolean isShowMoreSell;
    private DinProTextView tvOrderTotalPrice;
    private long realGPrice;
    private String realGPriceDesc;
    private DinProTextView tvSellNormalPrice;
    private long normalGPrice;
    private String normalGPriceDesc;
    private DinProTextView tvOrderDiscountPrice;//优惠总金额
    private long discountGPrice;//折扣商品优惠总金额
    private ImageView ivShadowPriceInfo;
    private DinProTextView tvOrderServiceFee;
    private RelativeLayout rlDelivery;
    private ImageView ivCloseCoupon;
    /**
     * Empty until confirmOrder succeeds and stores the server order number; matchVoucher and
     * cancelOrder send whatever it holds.
     */
    private String orderNo;
    private String needPay;
    /**
     * Total payable in cents, e.g. a computed 12.50 becomes 1250. creatOrder sends it as the check
     * amount and compares it with the server's not-paid amount.
     */
    private long goodsTotalPirce;
    private DaDiOrderParams orderParams;
    /**
     * Latest vertical scroll offset of the scroll view, used to work out how far to scroll so the
     * phone field is visible.
     */
    private int currLocationY;
    private MySellCouponStyleAdapter adapterCoupon;
    /**
     * Coupon behind the latest successful single pick, or the first preselected one; the confirm
     * path in matchVoucher reads its type id.
     */
    private DaDiCouponModel currChooseCoupon;
    private List<DaDiCouponModel> mDataCoupon;
    /**
     * Popup picks keyed by coupon code, so a code appears at most once and tapping the same coupon
     * twice removes it.
     */
    private Map<String, DaDiCouponModel> chooseConponMap;
    private AddressMode addressMode;
    @BindView(R.id.rlChooseAddress)
    RelativeLayout rlChooseAddress;
    private DaDiEquityModel daDiEquityModel;

    /**
     * Server reply from confirmOrder, enriched locally and passed on to the payment page.
     */
    private DaDiConfirmOrderBack mOrderConfirmData;
    /**
     * Last coupon added to the picks; isSeamType compares the next pick against it to decide
     * whether to add or to replace.
     */
    private DaDiCouponModel preChooseCoupon;
    /**
     * Live item list from the bundle; quantities here drive totals, requests and the adapter.
     */
    private List<DaDiSellModel> mChooseSellData;
    /**
     * Deep copy taken at entry, so goBack can compare the quantities against the values the user
     * started with.
     */
    private List<DaDiSellModel> mChooseSellDataClone;
    /**
     * Set once goBack finds any quantity difference; it gates the SellDataChangeBus post.
     */
    private boolean isSellChange;

    private List<DaDiGoodsParamModel> goodsParamsList;
    /**
     * Last price calculation result; handleSuccPageInfo reads every displayed price from it, and
     * the pay flow reads its delivery flag and member card data.
     */
    private DaDiPriceCalculateData daDiPriceCalculateData;
    private boolean errorIsfist;//控制是否重新计算的状态
    private boolean confirmCoupon;//控制是否重新计算带回来的优惠券信息
    private boolean clearCoupon;//控制是否重新计算后，把之前选择的优惠券清空
    @BindView(R.id.llSellOrderDeliveryContainer)
    LinearLayout llSellOrderDeliveryContainer;
    @BindView(R.id.llChooseAddressDeliveryInfo)
    LinearLayout llChooseAddressDeliveryInfo;
    @BindView(R.id.tvChooseAddress)
    TextView tvChooseAddress;
    /**
     * Delivery mode flag from the bundle; it shows the address section, hides the coupon row, and
     * makes an address mandatory before paying.
     */
    private boolean delivery;
    @BindView(R.id.tvSellOrderDeliveryPeople)
    TextView tvSellOrderDeliveryPeople;
    @BindView(R.id.tvSellOrderDeliveryPhone)
    TextView tvSellOrderDeliveryPhone;
    @BindView(R.id.tvSellOrderDeliveryAddress)
    TextView tvSellOrderDeliveryAddress;
    @BindView(R.id.llSellCoupon)
    LinearLayout llSellCoupon;
    @BindView(R.id.tvSellOrderDeliveryTip)
    TextView tvSellOrderDeliveryTip;
    @BindView(R.id.rlCoupon)
    RelativeLayout rlCoupon;

    /**
     * Delivery configuration, either passed in the bundle or fetched by getDeliveryConfig; it is
     * handed on to the address page.
     */
    private DispatchingHomeVo dispatchingHomeVo;
    @BindView(R.id.tvCouponUseableNumDot)
    TextView tvCouponUseableNumDot;
    @BindView(R.id.tvCouponUseableNum)
    DinProTextView tvCouponUseableNum;
    @BindView(R.id.tvCouponRecommendName)
    TextView tvCouponRecommendName;

    private TextView tvSellOrderCalculateTip;

    /**
     * initView must run first because it reads the bundle and finds the views. initCouponDialog
     * creates orderParams, and initViewButton resets the buttons before initData starts the first
     * calculation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_order);
        initView();
        initCouponDialog();
        initViewButton();
        initData();
    }

    /**
     * Builds the coupon popup once and reuses it. totalNum is still 0 here, so the adapter's
     * ticket count is set again in handleSuccPageInfo after each calculation.
     */
    private void initCouponDialog() {
        orderParams = new DaDiOrderParams();
        viewChooseCoupon = View.inflate(this, R.layout.popup_sell_order_choose_coupon, null);
        lvCoupon = (ListView) viewChooseCoupon.findViewById(R.id.lvCoupon);
        ivCloseCoupon = (ImageView) viewChooseCoupon.findViewById(R.id.ivCloseCoupon);
        tvConfirmUseCoupon = (TextView) viewChooseCoupon.findViewById(R.id.tvConfirmUseCoupon);
        mDataCoupon = new ArrayList<>();
        chooseConponMap = new HashMap<>();
        adapterCoupon = new MySellCouponStyleAdapter(this, mDataCoupon, chooseConponMap);
        adapterCoupon.setTicketTotalNum(totalNum);
        lvCoupon.setAdapter(adapterCoupon);
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against taps while the list is absent or empty.
                if (mDataCoupon == null) {
                    return;
                }
                if (mDataCoupon.size() == 0) {//不显示无优惠券可用的情况
                    return;
                }
                // Coupons marked unusable ignore taps.
                if (!mDataCoupon.get(i).isCanUse()) {
                    return;
                } else {
                    // Tapping a coupon that is already picked deselects it locally, with no server
                    // call.
                    if (chooseConponMap.containsKey(mDataCoupon.get(i).getCode())) {
                        chooseConponMap.remove(mDataCoupon.get(i).getCode());
                        adapterCoupon.notifyDataSetChanged();
                        return;
                    }
                    // A new pick is verified by the server first, with iscaculate false and its
                    // list position, and is added only in the success callback.
                    matchVoucher(mDataCoupon.get(i), false, i);
                }
            }
        });
        tvConfirmUseCoupon.setOnClickListener(couponClick);
        ivCloseCoupon.setOnClickListener(couponClick);
    }

    /**
     * Handles the confirm and close buttons of the coupon popup. Each button is debounced by
     * ClickUtil.
     */
    View.OnClickListener couponClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvConfirmUseCoupon://点击确定
                    if (!ClickUtil.isFastClick()) {
                        // With no picks and no previous single pick there is nothing to apply, so
                        // the popup just closes. Otherwise the confirm path of matchVoucher runs,
                        // even with an empty map, which then recalculates without coupons.
                        if (chooseConponMap.size() == 0 && currChooseCoupon == null) {//没有选中优惠券
                            mPop.cancel();
                        } else {
                            matchVoucher(null, true, 0);
                        }
                    }
                    break;
                case R.id.ivCloseCoupon:
                    if (!ClickUtil.isFastClick()) {
                        mPop.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * 匹配优惠券
     *
     * @param conponModel
     * @param iscaculate
     */
    private void matchVoucher(final DaDiCouponModel conponModel, final boolean iscaculate, final int position) {
        // Shared by single picks (iscaculate false, which previews conponModel at position) and by
        // confirmation (iscaculate true, which applies the whole map). The loading text differs so
        // a confirm shows a message while a pick shows a bare spinner.
        if (iscaculate) {
            showLoading("信息加载中...");
        } else {
            showLoading("");
        }
        MatchVoucherParam param = new MatchVoucherParam();
        param.setCinemaCode(cinemacode);
        param.setOrderNo(orderNo);
        // Joins the picked codes with commas in map iteration order, e.g. picks A and B give
        // "A,B".
        Iterator<Map.Entry<String, DaDiCouponModel>> iterator = chooseConponMap.entrySet().iterator();
        final List<DaDiCouponModel> couponModelList = new ArrayList<>();
        String couponCode = "";
        while (iterator.hasNext()) {
            Map.Entry<String, DaDiCouponModel> entry = iterator.next();
            DaDiCouponModel model = entry.getValue();
            couponModelList.add(model);
            couponCode = couponCode + (TextUtils.isEmpty(couponCode) ? "" : ",") + model.getCode();
        }
        // For a pick, a type-2 coupon replaces the code list with its own code, and so does any
        // pick when the first map entry is type 2. Otherwise the new code is appended, e.g. "A,B"
        // plus C gives "A,B,C". The coupon type sent is "2" only for type-2 coupons and "1" for
        // all others.
        if (!iscaculate) {
            param.setCouponType(conponModel.getTypeId() == 2 ? "2" : "1");
            if (conponModel.getTypeId() == 2) {//代金券
                couponCode = conponModel.getCode();
            } else if (couponModelList.size() > 0 && couponModelList.get(0).getTypeId() == 2) {//如果已经选择了代金券的话，则直接改变单张代金券的code
                couponCode = conponModel.getCode();
            } else {
                couponCode = couponCode + (TextUtils.isEmpty(couponCode) ? "" : ",") + conponModel.getCode();
            }
        } else {
            // On confirm, the coupon type follows currChooseCoupon, not the map entries.
            param.setCouponType(currChooseCoupon.getTypeId() == 2 ? "2" : "1");
        }
        // Confirming with no codes left clears the selected coupons and recalculates in confirm
        // mode, skipping the match request.
        if (TextUtils.isEmpty(couponCode) && iscaculate) {
            //否则，去拿最新的置灰的优惠券接口
            if (mPop.isShow()) {
                mPop.cancel();
            }
            orderParams.setSelectedCoupon(null);
            goodsPriceCalculate(false, true);
            return;
        }
        param.setCode(couponCode);
        // The server checks the combined code list against this order before anything is stored.
        apiRequest.matchSellVoucher(cinemacode, new UIHandler<List<DaDiMatchConponModel>>() {
            @Override
            public void onError(APIResult<List<DaDiMatchConponModel>> result) {
                cancelLoading();
                // Error code "1060000" sends the user to login; any other error shows the server
                // message, or a fallback text when that message is empty.
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    IntentUtil.gotoLoginActivity(SellOrderActivityCopy.this, false);
                } else {
                    String responseMsg = result.getResponseMsg();
                    ToastUtil.show(TextUtils.isEmpty(responseMsg) ? "使用优惠券失败" : responseMsg);
                }
            }

            @Override
            public void onSuccess(APIResult<List<DaDiMatchConponModel>> result) throws Exception {
                // On confirm, the popup closes, the map contents become the order's selected
                // coupons, and the price is recalculated with confirm set so the server keeps
                // these coupons.
                if (iscaculate) {
                    if (mPop.isShow()) {
                        mPop.cancel();
                    }
                    orderParams.setSelectedCoupon(couponModelList);
                    goodsPriceCalculate(false, true);
                } else {
                    cancelLoading();
                    // The tapped coupon becomes current before the checks, even if the add below
                    // is refused.
                    currChooseCoupon = mDataCoupon.get(position);
                    if (mDataCoupon.get(position).isCanUse()) {
                        // With no previous pick the coupon is added directly. In the same family
                        // it is added unless it is type 2 and exactly one coupon is already
                        // picked, which shows a one-voucher notice. In a different family the
                        // picks are cleared first.
                        if (preChooseCoupon == null) {
                            addChooseCoupon(mDataCoupon.get(position), false);
                        } else {

                            if (isSeamType(preChooseCoupon, currChooseCoupon)) {
                                if (chooseConponMap.size() > 0) {
                                    //判断当前选择的是不是代金券，如果是代金券的话，那么现在chooseConponMap必须是0
                                    if (currChooseCoupon.getTypeId() == 2 && chooseConponMap.size() == 1) {
                                        showToast("仅限使用1张代金券");
                                    } else {
                                        addChooseCoupon(mDataCoupon.get(position), false);
                                    }
                                } else {
                                    addChooseCoupon(mDataCoupon.get(position), false);
                                }
                            } else {
                                addChooseCoupon(mDataCoupon.get(position), true);
                            }
                        }
                    }
                }
                // Runs on both success paths so the popup reflects the new picks.
                adapterCoupon.notifyDataSetChanged();
            }
        }, param);

    }

    /**
     * Treats types 1 and 3 as one family and type 2 as its own. For example, 1 with 3 gives true,
     * 3 with 3 gives true, and 2 with 1 gives false.
     */
    private boolean isSeamType(DaDiCouponModel preChooseCoupon, DaDiCouponModel currChooseCoupon) {
        if (currChooseCoupon.getTypeId() == preChooseCoupon.getTypeId()) {
            return true;
        }
        if (currChooseCoupon.getTypeId() == 1 || currChooseCoupon.getTypeId() == 3) {
            return preChooseCoupon.getTypeId() == 1 || preChooseCoupon.getTypeId() == 3;
        }
        return false;
    }

    /**
     * Accepts a coupon only while fewer than totalNum are picked. With two items in the order, a
     * third pick is refused with a toast. lastTotalNum is computed before the put, so it covers
     * only the earlier picks.
     */
    private void addChooseCoupon(DaDiCouponModel model, boolean clear) {
        if (clear) {
            chooseConponMap.clear();
        }
        if (chooseConponMap.size() < totalNum) {
            preChooseCoupon = model;
            model.setLastTotalNum(getNeetTicketNum());
            chooseConponMap.put(model.getCode(), model);
        } else {
            showToast("兑换券数量不超过卖品数量");
        }
    }

    /**
     * Sums seatRule over picks whose typeId is 2 and couponCategory is 5, e.g. two such picks with
     * seatRule 1 and 2 give 3. Other picks add nothing.
     */
    private int getNeetTicketNum() {
        int num = 0;
        Iterator<Map.Entry<String, DaDiCouponModel>> iterator = chooseConponMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DaDiCouponModel> entry = iterator.next();
            DaDiCouponModel value = entry.getValue();
            if (value.getTypeId() == 2 && value.getCouponCategory() == 5) {
                num = num + value.getSeatRule();
            }
        }
        return num;
    }

    @Override
    public void clickSellItem(DaDiSellModel model) {

    }

    @Override
    public void doAnimation(ImageView view) {
        //暂时不做任何处理
    }


    /**
     * Loads the bundle stored under "bundle", fills the cinema header, finds the views, and sets
     * up the detail popup layout and the delivery section.
     */
    private void initView() {

        setTitle("确认订单");
        setTitleLeftBtn("", this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mChooseSellData = (List<DaDiSellModel>) bundle.getSerializable("sellData");
        // The deep copy goes through reflection; when it throws, the stack trace is printed and
        // the clone field keeps its previous value.
        try {
            mChooseSellDataClone = CloneUtils.deepClone(mChooseSellData);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        type = bundle.getString("type");
        apiRequest = APIRequest.getInstance();
        isSellFragment = TextUtils.equals(type, "FROM_SellFragment");
        // Three entry points take the cinema from the globally selected cinema model, while the
        // order-detail entry passes code, id, name and address in the bundle. Any other type
        // leaves these fields null.
        if (TextUtils.equals(type, "FROM_HomeFeedFragment") || TextUtils.equals(type, "FROM_SellFragment") || TextUtils.equals(type, "FROM_SellDetailActivity")) {

            // Appending "" turns the unified code and the id into strings for the request
            // parameters.
            cinemacode = apiRequest.getCinemaModel().getUnifiedCode() + "";
            cinemaId = apiRequest.getCinemaModel().getId() + "";
            cinemaName = apiRequest.getCinemaModel().getName();
            cinemaAddress = apiRequest.getCinemaModel().getAddress();

        } else if (TextUtils.equals(type, "FROM_OrderDetailActivity")) {
            cinemacode = bundle.getString("cinemacode");
            cinemaId = bundle.getString("cinemaId");
            cinemaName = bundle.getString("cinemaName");
            cinemaAddress = bundle.getString("cinemaAddress");
        }

        delivery = bundle.getBoolean("delivery");

        scOrder = (PullToRefreshMyScrollView) findViewById(R.id.scOrder);

        tvCinemaName = (TextView) findViewById(R.id.tvCinemaName);
        tvCinemaAddress = (TextView) findViewById(R.id.tvCinemaAddress);
        tvCinemaName.setText(cinemaName);
        tvCinemaAddress.setText(cinemaAddress);

        llContent = (LinearLayout) findViewById(R.id.llContent);

        ivOrderDetailUserKnow = (ImageView) findViewById(R.id.ivOrderDetailUserKnow);
        loadingUserKnow = (ProgressBar) findViewById(R.id.loadingUserKnow);
        tvLoadingErrorUserKnow = (TextView) findViewById(R.id.tvLoadingErrorUserKnow);
        tvUserKnowTitle = (TextView) findViewById(R.id.tvUserKnowTitle);

        tvSellModeName = (TextView) findViewById(R.id.tvSellModeName);
        tvSellModeName.setText("小食和商品");
        tvDetail = (TextView) findViewById(R.id.tvDetail);//查看优惠明细
        tvNeedPay = (DinProTextView) findViewById(R.id.tvNeedPay);//收银台需要的总价

        etPhoneNum = (DinProEditText) findViewById(R.id.etPhoneNum);
        ivEditPhoneNum = (ImageView) findViewById(R.id.ivEditPhoneNum);
        lvOrder = (SimulateListView) findViewById(R.id.lvOrder);
        tvControlSellShowNum = (TextView) findViewById(R.id.tvControlSellShowNum);
        tvControlSellShowNum.setVisibility(View.GONE);
        tvControlSellShowNum.setOnClickListener(this);

        //错误
        sellErrorView = (OrderLoadingView) findViewById(R.id.sellErrorView);
        sellErrorView.setRefreshClick(this);
        //添加查看明细布局
        orderDetailInfoView = View.inflate(this, R.layout.popup_look_pay_info_subfield, null);
        orderDetailInfoViewHead = View.inflate(this, R.layout.layout_pay_info_head, null);
        tvOrderServiceFee = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvOrderServiceFee);
        rlTicketNormalPrice = (RelativeLayout) orderDetailInfoViewHead.findViewById(R.id.rlTicketNormalPrice);
        tvOrderServiceFee.setVisibility(View.GONE);//隐藏服务费
        rlTicketNormalPrice.setVisibility(View.GONE);//隐藏影票金额
        tvOrderTotalPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvOrderTotalPrice);
        tvTicketNormalPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvTicketNormalPrice);
        tvSellNormalPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvSellNormalPrice);
        tvOrderDiscountPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvOrderDiscountPrice);

        rlDelivery = (RelativeLayout) orderDetailInfoViewHead.findViewById(R.id.rlDelivery);
        tvDeliveryPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvDeliveryPrice);

        lvPayDetail = (ListView) orderDetailInfoView.findViewById(R.id.lvPayDetail);
        ivShadowPriceInfo = (ImageView) orderDetailInfoView.findViewById(R.id.ivShadowPriceInfo);//做高度的设置
        // A list header needs AbsListView layout params, so the header gets full width and wraps
        // its content before it is added.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderDetailInfoViewHead.setLayoutParams(layoutParams);//设置头部高度MATCH_PARENTWRAP_CONTENT
        lvPayDetail.addHeaderView(orderDetailInfoViewHead);//添加头布局

        listPrice = new ArrayList<>();
        priceDetailAdapter = new OrderSeatInfoAdapter(this, listPrice);
        lvPayDetail.setAdapter(priceDetailAdapter);//设置适配
        //添加查看明细布局

        tvSellOrderCalculateTip = (TextView) findViewById(R.id.tvSellOrderCalculateTip);

        //取票凭证不要
        llOrderPhoneInfo = (LinearLayout) findViewById(R.id.llOrderPhoneInfo);
        llOrderPhoneInfo.setVisibility(View.GONE);

        tvPay = (TextView) findViewById(R.id.tvPay);//支付

        // Delivery orders show the delivery fee row. They use the config passed in the bundle when
        // present, and otherwise fetch it, in which case the address row only becomes clickable
        // after that request succeeds.
        if (delivery) {//确认外卖
            //选择外卖
            rlDelivery.setVisibility(View.VISIBLE);
            dispatchingHomeVo = (DispatchingHomeVo) bundle.getSerializable("dispatchingHomeVo");
            if (dispatchingHomeVo != null) {
                deliveryTip = TextUtils.isEmpty(dispatchingHomeVo.getDeliveryText()) ? "" : dispatchingHomeVo.getDeliveryText();
                rlChooseAddress.setOnClickListener(this);
                tvSellOrderDeliveryTip.setText(deliveryTip);
                changeAddress();
            } else {
                getDeliveryConfig();
            }
        }
        // The delivery block and the coupon row are exclusive: delivery hides coupons entirely.
        llSellOrderDeliveryContainer.setVisibility(delivery ? View.VISIBLE : View.GONE);
        llSellOrderNoCalculate.setVisibility(View.GONE);

        llSellCoupon.setVisibility(delivery ? View.GONE : View.VISIBLE);
        tvCouponRecommendName.setVisibility(View.GONE);
        rlCoupon.setOnClickListener(this);
        tvCouponUseableNumDot.setVisibility(View.GONE);
    }

    /**
     * Fetches the delivery config when the caller did not supply one. On success it shows the
     * delivery block, enables the address row, sets the tip and refreshes the address display; on
     * error nothing changes.
     */
    private void getDeliveryConfig() {
        apiRequest.getDeliveryConfig(new UIHandler<DispatchingHomeVo>() {
            @Override
            public void onError(APIResult<DispatchingHomeVo> result) {

            }

            @Override
            public void onSuccess(APIResult<DispatchingHomeVo> result) throws Exception {
                dispatchingHomeVo = result.getData();
                if (dispatchingHomeVo != null) {
                    llSellOrderDeliveryContainer.setVisibility(delivery ? View.VISIBLE : View.GONE);
                    rlChooseAddress.setOnClickListener(SellOrderActivityCopy.this);
                    deliveryTip = TextUtils.isEmpty(dispatchingHomeVo.getDeliveryText()) ? "" : dispatchingHomeVo.getDeliveryText();
                    tvSellOrderDeliveryTip.setText(deliveryTip);
                    changeAddress();
                }
            }
        });
    }

    /**
     * Shows the filled address block when hasAddress is true and the choose-address prompt
     * otherwise. The address line joins the address name with the house number. The phone gets
     * three leading spaces only when a consignee name sits before it, and a null address clears
     * all three texts.
     */
    private void changeAddress() {
        llChooseAddressDeliveryInfo.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
        tvChooseAddress.setVisibility(hasAddress ? View.GONE : View.VISIBLE);
        if (addressMode != null) {
            String addressPart1 = TextUtils.isEmpty(addressMode.getAddressName()) ? "" : addressMode.getAddressName();
            String addressPart2 = TextUtils.isEmpty(addressMode.getHouseNumber()) ? "" : addressMode.getHouseNumber();
            tvSellOrderDeliveryAddress.setText(addressPart1 + addressPart2);
            String name = TextUtils.isEmpty(addressMode.getConsignee()) ? "" : addressMode.getConsignee();
            String phone = TextUtils.isEmpty(addressMode.getPhone()) ? "" : (TextUtils.isEmpty(addressMode.getConsignee()) ? addressMode.getPhone() : "   " + addressMode.getPhone());
            tvSellOrderDeliveryPeople.setText(name);
            tvSellOrderDeliveryPhone.setText(phone);
        } else {
            tvSellOrderDeliveryAddress.setText("");
            tvSellOrderDeliveryPhone.setText("");
            tvSellOrderDeliveryPeople.setText("");
        }
    }

    /**
     * Creates the popup helper, binds the item adapter, prefills the locked phone field with the
     * logged-in user's mobile, loads the notice image and starts the first calculation.
     */
    private void initData() {

        mPop = new MPopWindow();

        adapter = new LittleSellOrderAdapter(this, mChooseSellData);
        adapter.setType(5);
        adapter.setUserControl(false);
        adapter.setCallback(this);
        lvOrder.setAdapter(adapter);
        goodsParamsList = new ArrayList<>();

        etPhoneNum.setText(LoginManager.getInstance().getUserEntity().getMobile());
        setPhoneUnEdit();
        // Any scroll of more than 1 pixel locks the phone field again and hides the keyboard, so
        // editing ends when the user scrolls away.
        scOrder.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                currLocationY = t;
                int scrollDeltaY = Math.abs(t - oldt);//滚动高度
                if (scrollDeltaY > 1) {

                    setPhoneUnEdit();
                }
            }
        });

        // Pull-to-refresh is off; the wrapper is used only for scrolling and scroll callbacks.
        scOrder.setMode(PullToRefreshBase.Mode.DISABLED);
        tvUserKnowTitle.setText("购买须知");
        loadDetailPic();

        // Marks the first calculation so goodsPriceCalculate shows the in-page loading view
        // instead of the overlay.
        errorIsfist = true;
        loadData();

        ivEditPhoneNum.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    /**
     * Recounts totalNum, resets the list to its collapsed state and recalculates the price. The
     * expand toggle and adapter user control are turned on only when more than two items are
     * present.
     */
    private void loadData() {
        totalNum = 0;
        for (int i = 0; i < mChooseSellData.size(); i++) {
            totalNum = totalNum + mChooseSellData.get(i).getSellNum();
        }
        adapter.setTotalNum(totalNum);
        adapter.setUserControl(mChooseSellData.size() > 2);
        isShowMoreSell = false;

        tvControlSellShowNum.setText("点击展开");
        tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
        drawable = getResources().getDrawable(R.mipmap.ic_order_sell_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);

        adapter.notifyRefresh(mChooseSellData);
        goodsPriceCalculate(errorIsfist, false);

    }

    private ImageView ivOrderDetailUserKnow;

    /**
     * Exactly one of the image, the spinner and the error text is visible at any time. With no
     * network the error text shows right away; otherwise the notice image URL is requested and
     * loaded with Glide when it is non-empty.
     */
    private void loadDetailPic() {
        if (!isNetworkAvailable()) {
            ToastUtil.show(getResources().getString(R.string.no_internet_toast));

            ivOrderDetailUserKnow.setVisibility(View.GONE);
            loadingUserKnow.setVisibility(View.GONE);
            tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            return;
        }
        loadingUserKnow.setVisibility(View.VISIBLE);
        ivOrderDetailUserKnow.setVisibility(View.GONE);
        tvLoadingErrorUserKnow.setVisibility(View.GONE);
        //调用接口获得title和图片的地址
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        apiRequest.getPicture("", new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                ivOrderDetailUserKnow.setVisibility(View.GONE);
                loadingUserKnow.setVisibility(View.GONE);
                tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                if (!TextUtils.isEmpty(result.getData())) {
                    ivOrderDetailUserKnow.setVisibility(View.VISIBLE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.GONE);
                    String urlUserKnow = TextUtils.isEmpty(result.getData()) ? "" : result.getData();
                    GlideUtil.getInstance().loadImage(SellOrderActivityCopy.this, ivOrderDetailUserKnow, urlUserKnow, false);
                } else {
                    ivOrderDetailUserKnow.setVisibility(View.GONE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
                }
            }
        }, params);
    }

    /**
     * Locks the phone field and hides the keyboard, and re-enables the pencil icon that unlocks
     * it.
     */
    private void setPhoneUnEdit() {
        etPhoneNum.setFocusable(false);
        etPhoneNum.setEnabled(false);
        closeImm();
        ivEditPhoneNum.setClickable(true);
        ivEditPhoneNum.setEnabled(true);
    }

    /**
     * Every branch is debounced by ClickUtil, so a rapid second tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvDetail://查看明细组
                if (!ClickUtil.isFastClick()) {
                    // With no items there is nothing to detail, so a dialog is shown and the popup
                    // stays closed.
                    if (totalNum == 0) {
                        DialogUtil.showOneBtn(this, "温馨提示", "您还未选择卖品", "确定", "SellOrderActivityTip");
                        return;
                    }
                    if (isShowDetail) {
                        drawable = getResources().getDrawable(R.mipmap.ic_detail_price);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowDetail = false;
                        mPop.cancel();
                    } else {
                        drawable = getResources().getDrawable(R.mipmap.ic_detail_price_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowDetail = true;
                        mPop.setCallBack(this);
                        // The shadow strip is 10dp tall. It is placed at the list bottom when the
                        // list is shorter than the screen height minus 165dp, otherwise at the
                        // popup bottom; on a 1920px screen at density 3 that threshold is 1920
                        // minus 495, or 1425px.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 10));//中间过度
                        //控制阴影是在ListView部分还是底部
                        //判断listview是否大于一整个屏幕
                        if (lvPayDetail.getHeight() < DensityUtil.getScreenHeightPixels(this) - DensityUtil.dipToPx(this, 165)) {//判断条目高度
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lvPayDetail);
                            ivShadowPriceInfo.setLayoutParams(params);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            ivShadowPriceInfo.setLayoutParams(params);
                        }
                        mPop.showPopupWindowAnimationFromViewOrder(this, orderDetailInfoView, R.id.vb, R.id.ll, findViewById(R.id.rlBottom), findViewById(R.id.main));
                    }
                    tvDetail.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case R.id.rlChooseAddress:
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoAddressPage(this, true, addressMode, dispatchingHomeVo);
                }
                break;
            case R.id.tvPay:
                if (!ClickUtil.isFastClick()) {
                    if (totalNum == 0) {
                        DialogUtil.showOneBtn(this, "温馨提示", "您还未选择卖品", "确定", "SellOrderActivityTip");
                        return;
                    }
                    // Pay checks run in order: items present, address chosen for delivery, then
                    // the server's delivered flag, whose message is shown when delivery is not
                    // possible.
                    if (delivery && addressMode == null) {
                        DialogUtil.showOneBtn(this, "温馨提示", "您还未选择配送地址", "确定", "SellOrderActivityTip");
                        return;
                    }
                    if (delivery && daDiPriceCalculateData != null && !daDiPriceCalculateData.isDeliveredFlag()) {
                        ToastUtil.show(daDiPriceCalculateData.getDeliveredMsg());
                        return;
                    }
                    UmengUtil.onEvent(SellOrderActivityCopy.this, "orderSure_D");
                    creatOrder();
                }
                break;
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
            case R.id.rlCoupon:
                if (!ClickUtil.isFastClick()) {
                    // Opens only when closed and when the coupon label is not the none-available
                    // text or empty. It first reseeds the picks from the coupons in effect, with
                    // the first one as preChooseCoupon, so the popup opens with the applied
                    // selection.
                    try {
                        if (!mPop.isShow()) {
                            if (TextUtils.equals(tvCouponUseableNum.getText().toString(), "暂无可用") || TextUtils.isEmpty(tvCouponUseableNum.getText().toString())) {
                                return;
                            }
                            //默认展开优惠券弹窗
                            chooseConponMap.clear();
                            if (orderParams.getSelectedCoupon() != null) {
                                if (orderParams.getSelectedCoupon() != null && orderParams.getSelectedCoupon().size() > 0) {
                                    for (DaDiCouponModel model : orderParams.getSelectedCoupon()) {
                                        chooseConponMap.put(model.getCode(), model);
                                    }
                                    preChooseCoupon = orderParams.getSelectedCoupon().get(0);
                                }
                            }
                            adapterCoupon.notifyDataSetChanged();
                            mPop.showPopupWindowAnimationFromBottom(SellOrderActivityCopy.this, viewChooseCoupon, R.id.vb, R.id.ll);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tvRefreshOrderLoading:
                if (!ClickUtil.isFastClick()) {
                    // Retry repeats the last calculation with the stored first-load and confirm
                    // flags.
                    goodsPriceCalculate(errorIsfist, confirmCoupon);
                }
                break;
            case R.id.tvControlSellShowNum:
                if (!ClickUtil.isFastClick()) {
                    // Toggles between expanded and collapsed; the adapter's user control is on
                    // while collapsed, and the icon and text swap to match.
                    if (isShowMoreSell) {
                        drawable = getResources().getDrawable(R.mipmap.ic_order_sell_open);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowMoreSell = false;
                        tvControlSellShowNum.setText("点击展开");
                        adapter.setUserControl(true);
                    } else {
                        adapter.setUserControl(false);
                        drawable = getResources().getDrawable(R.mipmap.ic_order_sell_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvControlSellShowNum.setText("点击收起");
                        isShowMoreSell = true;
                    }
                    tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);
                    adapter.notifyRefresh(mChooseSellData);
                }
                break;
            case R.id.ivEditPhoneNum:
                if (!ClickUtil.isFastClick()) {
                    // Posted so the heights are measured before scrolling. The scroll amount is
                    // content height minus viewport height minus the current offset, floored at 0;
                    // content 3000, viewport 1800 and offset 900 scroll by 300. The field is then
                    // unlocked and focused, with the cursor at the end.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (scOrder == null || llContent == null) {
                                return;
                            }
                            int sc = llContent.getHeight() - scOrder.getRefreshableView().getMeasuredHeight() - currLocationY;
                            if (sc < 0) {
                                sc = 0;
                            }
                            //滚动到底部，让手机号输入框可见
                            scOrder.getRefreshableView().scrollBy(0, sc);
                            etPhoneNum.setEnabled(true);
                            etPhoneNum.setFocusable(true);
                            etPhoneNum.setFocusableInTouchMode(true);
                            etPhoneNum.requestFocus();
                            showImm();
                            if (!TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                                etPhoneNum.setSelection(etPhoneNum.getText().toString().length());
                            }
                            ivEditPhoneNum.setClickable(false);
                            ivEditPhoneNum.setEnabled(false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Toggles the soft keyboard rather than forcing it, so calling it when the keyboard is already
     * shown hides it.
     */
    public void showImm() {
        //显示键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void closeImm() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhoneNum.getWindowToken(), 0);
    }

    /**
     * The phone must match 1 followed by a digit from 3 to 9 and nine more digits, 11 digits in
     * all: "13912345678" passes and "12912345678" fails. All failures are caught and only printed.
     */
    private void creatOrder() {
        try {
            if (!isNetworkAvailable()) {
                ToastUtil.show(getResources().getString(R.string.no_internet_toast));
                return;
            }
            //判断手机号
            if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                ToastUtil.show("手机号不能为空");
                return;
            }
            Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
            Matcher m = p.matcher(etPhoneNum.getText().toString());
            if (!m.matches()) {
                ToastUtil.show("手机号格式不正确");
                return;
            }
            OrderConfirmParam orderConfirmParam = new OrderConfirmParam();
            orderConfirmParam.setCinemaCode(cinemacode);
            // goodsTotalPirce is in cents, so it is divided by 100 before formatting, e.g. 1250
            // becomes 12.5.
            orderConfirmParam.setCheckPayAmount(StringUtils.saveTwonum(goodsTotalPirce / 100f));
            orderConfirmParam.setPhoneNo(etPhoneNum.getText().toString());
            // Rebuilds the goods list from items with a positive count, converting cents to yuan.
            // Member price, activity code and activity name are sent only for items that carry a
            // card price.
            goodsParamsList.clear();
            for (int i = 0; i < mChooseSellData.size(); i++) {
                if (mChooseSellData.get(i).getSellNum() > 0) {
                    DaDiGoodsParamModel goodsParamModel = new DaDiGoodsParamModel();
                    goodsParamModel.setMerKey(mChooseSellData.get(i).getCode());
                    goodsParamModel.setSaleNum(mChooseSellData.get(i).getSellNum());
                    goodsParamModel.setStandPrice(mChooseSellData.get(i).getNormalPrice() / 100d);
                    if (mChooseSellData.get(i).getCardPrice() != null) {
                        goodsParamModel.setMemberPrice(mChooseSellData.get(i).getCardPrice() / 100d);
                        goodsParamModel.setActivityCode(mChooseSellData.get(i).getRuleGroupId());
                        goodsParamModel.setActivityName(mChooseSellData.get(i).getPriceName());
                    }
                    goodsParamsList.add(goodsParamModel);
                }
            }
            orderConfirmParam.setMerGoodsAddList(goodsParamsList);
            showLoading("确认订单中...");
            apiRequest.confirmOrder(cinemacode, new UIHandler<DaDiConfirmOrderBack>() {
                @Override
                public void onError(APIResult<DaDiConfirmOrderBack> result) {
                    cancelLoading();
                    // "3010018" refreshes member info and reports a price mismatch. "1060000"
                    // sends the user to login once the toast is dismissed. "3040094" downgrades
                    // the stored user type to 2 and posts UserTypeChangeBus(true), which this
                    // activity also receives and uses to recalculate.
                    if (TextUtils.equals(result.getCode(), "3010018")) {
                        MemberStatusUtil.getUserMemberInfo(apiRequest, SellOrderActivityCopy.this);
                        DialogUtil.showOneBtn(SellOrderActivityCopy.this, "温馨提示", "前后台算价不一致，请重新下单或重新登录", "确认", "SellOrderActivity");
                    } else if (TextUtils.equals(result.getCode(), "1060000")) {
                        showToast(result.getResponseMsg(), new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                IntentUtil.gotoLoginActivity(SellOrderActivityCopy.this, false);
                            }
                        });
                    } else if (TextUtils.equals(result.getCode(), "3040094")) {
                        //更新会员卡信息
                        DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();
                        userEntity.setUserType(2);
                        LocalKeeper.writeUserInfo(SellOrderActivityCopy.this, userEntity);
                        EventBus.getDefault().post(new UserTypeChangeBus(true));
                        String responseMsg = result.getResponseMsg();
                        String message = TextUtils.isEmpty(responseMsg) ? "会员卡已过期，确认使用普通价格继续支付吗" : responseMsg;
                        DialogUtil.showTwoBtnDialog(SellOrderActivityCopy.this, "温馨提示", message, "确认", "取消", "SellOrderActivity");
                    } else {
                        showToast(result.getResponseMsg());
                    }
                }

                @Override
                public void onSuccess(APIResult<DaDiConfirmOrderBack> result) throws Exception {
                    cancelLoading();
                    mOrderConfirmData = result.getData();
                    if (mOrderConfirmData != null) {
                        // Stores the order number for later coupon and cancel calls, and sets the
                        // amount to the not-paid amount and the countdown to 10 × 60 × 1000 =
                        // 600000 ms.
                        orderNo = mOrderConfirmData.getBusinessSystemMainOrderNumber();
                        mOrderConfirmData.setAmount(mOrderConfirmData.getNotPayAmount());
                        mOrderConfirmData.setCinemaId(cinemaId);
                        mOrderConfirmData.setGoodBody("卖品购买");
                        mOrderConfirmData.setOrderType(1);
                        mOrderConfirmData.setTotalTime(10 * 60 * 1000);

                        // Member card details come from the first order price entry of the last
                        // calculation; without that entry, stored value is marked unused.
                        if (daDiPriceCalculateData != null) {
                            List<DaDiEquityModel> orderPriceVos = daDiPriceCalculateData.getOrderPriceVos();
                            if (orderPriceVos != null && !orderPriceVos.isEmpty()) {
                                daDiEquityModel = orderPriceVos.get(0);
                                mOrderConfirmData.setUseStore(daDiEquityModel.getIsUsedPetCard() == 1);
                                mOrderConfirmData.setCardLevelCode(daDiEquityModel.getCardLevelCode());//会员卡等级CODE（如：不使用会员卡则为空）
                                mOrderConfirmData.setCardNum(daDiEquityModel.getCardNum());//使用会员卡号（如：不使用会员卡则为空）;
                                mOrderConfirmData.setThisCardPay(daDiPriceCalculateData.getIsThisCardPay() == 1);
                            } else {
                                mOrderConfirmData.setUseStore(false);
                            }
                        } else {
                            mOrderConfirmData.setUseStore(false);
                        }
                        mOrderConfirmData.setCurrCinemaCode(cinemacode);
                        //判断金额是否一致
                        if (goodsTotalPirce != mOrderConfirmData.getNotPayAmount()) {
                            String format = "订单金额有变动哦！根据最新报价，\n您需支付" + StringUtils.saveTwonum(mOrderConfirmData.getNotPayAmount() / 100f) + "元，是否继续下单？";
                            EventBus.getDefault().post(new SellPriceChangeBus(true));
                            DialogUtil.showPriceChange(SellOrderActivityCopy.this, format, "SellOrderActivity");
                        } else {
                            IntentUtil.gotoOrderPay(SellOrderActivityCopy.this, null, 7, mOrderConfirmData);
                        }
                    }
                }
            }, orderConfirmParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens payment with mode 6 from the stored confirm reply.
     */
    public void gotoOrderPay() {
        IntentUtil.gotoOrderPay(SellOrderActivityCopy.this, null, 6, mOrderConfirmData);
    }

    /**
     * Uses the globally selected cinema's code rather than cinemacode. The activity finishes on
     * success and on any error; "1060000" also shows the message and opens login.
     */
    public void cancelOrder() {
        showLoading("订单取消中...");
        OrderCancelParam orderCancelParam = new OrderCancelParam();
        orderCancelParam.setBillCode(orderNo);
        orderCancelParam.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
        apiRequest.cancelOrder(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    ToastUtil.show(result.getResponseMsg());
                    IntentUtil.gotoLoginActivity(SellOrderActivityCopy.this, false);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                finish();
            }
        }, orderCancelParam);
    }


    public void handleDifPrice() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Only when opened from the sell fragment: compares the entry snapshot with the current items
     * by code, and on the first quantity difference posts the current list so that screen can
     * recalculate. The activity finishes in every case.
     */
    private void goBack() {
        //判断票数有没有变动，需要去上一个页面重新算价
        if (isSellFragment) {
            for (DaDiSellModel oldmodel : mChooseSellDataClone) {
                for (DaDiSellModel newmodel : mChooseSellData) {
                    if (judgePriceChange(oldmodel, newmodel)) {
                        isSellChange = true;
                        break;
                    }
                }
                if (isSellChange) {
                    break;
                }
            }
            if (isSellChange) {
                EventBus.getDefault().post(new SellDataChangeBus(mChooseSellData, false));
            }
        }
        finish();
    }

    /**
     * True only for the same code with a different sellNum; differing codes are never a change.
     */
    private boolean judgePriceChange(DaDiSellModel oldmodel, DaDiSellModel newmodel) {
        if (TextUtils.equals(oldmodel.getCode(), newmodel.getCode())) {
            if (oldmodel.getSellNum() != newmodel.getSellNum()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Called when item quantities change in the adapter. It recounts, drops the applied coupons
     * and recalculates in recommendation mode so the server can suggest coupons again.
     */
    @Override
    public void notifyChange() {
        totalNum = 0;
        for (int i = 0; i < mChooseSellData.size(); i++) {
            totalNum = totalNum + mChooseSellData.get(i).getSellNum();
        }
        adapter.setTotalNum(totalNum);
        adapter.notifyRefresh(mChooseSellData);
        orderParams.setSelectedCoupon(null);
        goodsPriceCalculate(false, false);//重新计算
    }

    @Override
    public void notifyChangeMoreSell() {//卖品有多余时的设置

    }

    /**
     * isfirst swaps the item list for an in-page loading view; otherwise an overlay is shown
     * unless this is a coupon confirm. Both flags are stored for the retry button. Without network
     * the error page is shown and no request is built.
     */
    private void goodsPriceCalculate(boolean isfirst, boolean confirm) {
        if (isfirst) {
            lvOrder.setVisibility(View.GONE);
            sellErrorView.setVisibility(View.VISIBLE);
            sellErrorView.showLoading("正在为您推荐可用优惠");
        } else {
            if (!confirm) {
                showLoading("正在为您推荐可用优惠");
            }
        }
        this.errorIsfist = isfirst;
        this.confirmCoupon = confirm;
        if (!isNetworkAvailable()) {
            handleErrorPageInfo(getResources().getString(R.string.no_internet_toast), isfirst);
            return;
        }
        CalculateParam param = new CalculateParam();
        // The flag is 0 when confirming chosen coupons and 1 when asking for a fresh
        // recommendation.
        param.setFirstPriceCalculateFlag(confirm ? 0 : 1);
        param.setCinemaCode(cinemacode);
        param.setCinemaUid(cinemaId);
        List<OrderGoodsDto> list = new ArrayList<>();
        for (int i = 0; i < mChooseSellData.size(); i++) {
            if (mChooseSellData.get(i).getSellNum() > 0) {
                OrderGoodsDto model = new OrderGoodsDto();
                model.setCode(mChooseSellData.get(i).getCode());
                model.setAmount(mChooseSellData.get(i).getSellNum());
                list.add(model);
            }
        }
        // Items with a zero count are skipped, and the goods field stays unset when none remain.
        if (list.size() > 0) {
            param.setGoods(list);
        }
        //重新计算后，回来后把选中的优惠券去掉
        if (clearCoupon) {
            orderParams.setSelectedCoupon(null);
        }
        //重新计算后回来点击重试的逻辑。
        if (orderParams.getSelectedCoupon() != null) {
            String selectedCoupon = "";
            for (DaDiCouponModel model : orderParams.getSelectedCoupon()) {
                selectedCoupon = selectedCoupon + model.getCode() + ",";
            }
            selectedCoupon = selectedCoupon.substring(0, selectedCoupon.length() - 1);
            param.setTicketCodes(selectedCoupon);
        }
        // Delivery info is sent only once an address exists; the expected delivery time is the
        // current time in milliseconds, with delivery type 1.
        if (addressMode != null) {
            DeliveryInfoParam addressParam = new DeliveryInfoParam();
            addressParam.setAddress(addressMode.getAddressName());
            addressParam.setDeliveryType(1);
            addressParam.setDeliveryRemark("暂无描述");
            addressParam.setExpectDeliveredTime(System.currentTimeMillis());
            addressParam.setHouseNumber(addressMode.getHouseNumber());
            addressParam.setReceiver(addressMode.getConsignee());
            addressParam.setLatitude(addressMode.getLatitude());
            addressParam.setLongitude(addressMode.getLongitude());
            addressParam.setReceiverPhone(addressMode.getPhone());
            param.setDeliveryInfo(addressParam);
        }
    }

    /**
     * Applies a calculation result to the screen and expects daDiPriceCalculateData to be
     * non-null. Prices from the server are BigDecimal yuan turned into cents with longValue, which
     * drops the fraction, e.g. 12.345 becomes 1234.
     */
    private void handleSuccPageInfo(boolean isfirst) {

        lvOrder.setVisibility(View.VISIBLE);
        sellErrorView.setVisibility(View.GONE);

        //处理成功回来后的数据
        tvCouponRecommendName.setVisibility(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ? View.GONE : View.VISIBLE);
        tvCouponRecommendName.setText(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) || TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ? "" : daDiPriceCalculateData.getRecommendVoucher());

        goodsTotalPirce = daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue();
        needPay = "¥" + StringUtils.saveTwonum(goodsTotalPirce / 100f);
        Spannable spannableStringBuilder = new SpannableString(needPay);
        // Enlarges every character after the "¥" by 1.75 times.
        spannableStringBuilder.setSpan(new RelativeSizeSpan(1.75f), needPay.indexOf("¥") + 1, needPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNeedPay.setText(spannableStringBuilder);//提交需要支付金额

        tvDetail.setEnabled(true);//底部明细
        tvDetail.setClickable(true);

        tvPay.setTextColor(getResources().getColor(R.color.white));
        tvPay.setEnabled(true);
        tvPay.setClickable(true);

        // Merges server prices into the items by code. Each price is null when the server omits
        // it, and the card price is overwritten only when the balance and origin prices both exist
        // and differ.
        if (daDiPriceCalculateData.getGoods() != null && daDiPriceCalculateData.getGoods().size() > 0) {
            if (mChooseSellData.size() > 0) {
                for (OrderGoodsVo goodsVo : daDiPriceCalculateData.getGoods()) {
                    for (DaDiSellModel sellModel : mChooseSellData) {
                        if (TextUtils.equals(goodsVo.getCode(), sellModel.getCode())) {
                            if (goodsVo.getBalancePrice() != null) {//卡余额价
                                sellModel.setBalancePrice(goodsVo.getBalancePrice().multiply(new BigDecimal(100)).longValue());
                            } else {
                                sellModel.setBalancePrice(null);
                            }
                            if (goodsVo.getOriginPrice() != null) {
                                sellModel.setOriginPrice(goodsVo.getOriginPrice().multiply(new BigDecimal(100)).longValue());
                            } else {
                                sellModel.setOriginPrice(null);
                            }
                            if (goodsVo.getMemberPrice() != null) {
                                sellModel.setMemberPrice(goodsVo.getMemberPrice().multiply(new BigDecimal(100)).longValue());
                            } else {
                                sellModel.setMemberPrice(null);
                            }
                            if (sellModel.getBalancePrice() != null && sellModel.getOriginPrice() != null) {//不一样，设值
                                if (!sellModel.getBalancePrice().equals(sellModel.getOriginPrice())) {
                                    sellModel.setCardPrice(goodsVo.getBalancePrice().multiply(new BigDecimal(100)).longValue());
                                }
                            }
                            break;
                        }
                    }
                }
                adapter.notifyRefresh(mChooseSellData);
            }
        }

        //处理优惠券
        tvCouponUseableNumDot.setVisibility(View.GONE);
        tvCouponUseableNum.setVisibility(View.VISIBLE);
        List<DaDiCouponModel> vouchers = daDiPriceCalculateData.getVouchers();

        // Coupon state is rebuilt from the server each time: usable becomes canUse, and coupons
        // the server marks used become the applied selection and the popup picks.
        orderParams.setSelectedCoupon(null);
        mDataCoupon.clear();
        chooseConponMap.clear();
        if (vouchers != null && vouchers.size() > 0) {
            for (int i = 0; i < vouchers.size(); i++) {
                vouchers.get(i).setCanUse(vouchers.get(i).getUsable());
                mDataCoupon.add(vouchers.get(i));
            }

            //处理符合的优惠券
            List<DaDiCouponModel> chooseData = new ArrayList<>();
            for (int i = 0; i < vouchers.size(); i++) {
                if (vouchers.get(i).getUsed() != null && vouchers.get(i).getUsed()) {
                    chooseData.add(vouchers.get(i));
                }
            }
            // With applied coupons the row shows the voucher saving, e.g. 5.00 yuan gives 500
            // cents, shown as 5.0 through saveTwonum. The count is written into the dot, which
            // stays hidden.
            if (chooseData.size() > 0) {//有已选中的券
                rlCoupon.setEnabled(true);
                rlCoupon.setClickable(true);
                orderParams.setSelectedCoupon(chooseData);
                for (DaDiCouponModel model : chooseData) {
                    chooseConponMap.put(model.getCode(), model);
                }
                currChooseCoupon = chooseData.get(0);
                adapterCoupon.setTicketTotalNum(totalNum);
                adapterCoupon.notifyRefresh(mDataCoupon, chooseConponMap);

                tvCouponUseableNumDot.setVisibility(View.GONE);
                tvCouponUseableNum.setVisibility(View.VISIBLE);
                tvCouponUseableNumDot.setText("" + orderParams.getSelectedCoupon().size());
                tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvCouponUseableNum.setText("减" + StringUtils.saveTwonum((daDiPriceCalculateData.getVoucherPrice().multiply(new BigDecimal(100)).longValue()) / 100f) + "元");
            } else {//没去选中的券，但有可以使用的券
                // Usable coupons with none applied show a prompt and clear preChooseCoupon; with
                // no coupons at all the row reads none-available, which also blocks the popup.
                if (mDataCoupon.size() > 0) {
                    rlCoupon.setEnabled(true);
                    rlCoupon.setClickable(true);
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvCouponUseableNum.setText("查看优惠券");
                    preChooseCoupon = null;
                    adapterCoupon.setTicketTotalNum(totalNum);
                    adapterCoupon.notifyRefresh(mDataCoupon, chooseConponMap);
                } else {
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvCouponUseableNum.setText("暂无可用");
                }
            }
        } else {
            tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
            tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvCouponUseableNum.setText("暂无可用");
        }

        //处理弹窗部分
        String realPriceDesc = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue()) / 100f);
        SpannableString strBuilderRealAll = new SpannableString(realPriceDesc);
        strBuilderRealAll.setSpan(new RelativeSizeSpan(1.5f), realPriceDesc.indexOf("¥") + 1, realPriceDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderTotalPrice.setText(strBuilderRealAll);
        String realPriceDesc1 = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getGoodsOriginPrice().multiply(new BigDecimal(100)).longValue()) / 100f);
        SpannableString strBuilderRealAll1 = new SpannableString(realPriceDesc1);
        strBuilderRealAll1.setSpan(new RelativeSizeSpan(1.6f), realPriceDesc1.indexOf("¥") + 1, realPriceDesc1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSellNormalPrice.setText(strBuilderRealAll1);

        String realPriceDesc7 = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getDeliveredFee().multiply(new BigDecimal(100)).longValue()) / 100f);
        SpannableString strBuilderRealAll7 = new SpannableString(realPriceDesc7);
        strBuilderRealAll7.setSpan(new RelativeSizeSpan(1.6f), realPriceDesc7.indexOf("¥") + 1, realPriceDesc7.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryPrice.setText(strBuilderRealAll7);

        // The discount is shown with a "¥-" prefix; the span starts after "¥", so the minus sign
        // is enlarged with the digits.
        String realPriceDesc2 = "¥-" + StringUtils.saveTwonum((daDiPriceCalculateData.getTotalCouponPrice().multiply(new BigDecimal(100)).longValue()) / 100f);
        Spannable spannable = new SpannableString(realPriceDesc2);
        spannable.setSpan(new RelativeSizeSpan(1.6f), realPriceDesc2.indexOf("¥") + 1, realPriceDesc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderDiscountPrice.setText(spannable);

        // Each goods detail entry becomes one popup row flagged as a sell item.
        listPrice.clear();
        if (daDiPriceCalculateData.getGoodsDetail() != null) {
            for (OrderGoodsVo vo : daDiPriceCalculateData.getGoodsDetail()) {
                PriceTicketVo priceTicketVo = new PriceTicketVo();
                priceTicketVo.setSell(true);
                priceTicketVo.setOrderGoodsVo(vo);
                listPrice.add(priceTicketVo);
            }
        }
        priceDetailAdapter.notifyRefresh(listPrice);
        cancelLoading();
    }


    /**
     * 处理错误页面信息
     */

    private void handleErrorPageInfo(String msg, boolean isfirst) {
        cancelLoading();
        String errorInfo = msg;
        if (TextUtils.isEmpty(errorInfo)) {
            errorInfo = "网络请求超时，请稍后重试";
        }
        lvOrder.setVisibility(View.GONE);
        sellErrorView.setVisibility(View.VISIBLE);
        sellErrorView.showError(errorInfo);
        initViewButton();
    }

    /**
     * Placeholder state used at startup and after errors: "¥--" as the price, none-available
     * coupons, and the coupon row, detail button and pay button disabled until a calculation
     * succeeds.
     */
    private void initViewButton() {
        //显示最初的界面信息
        tvNeedPay.setText("¥--");
        tvCouponUseableNumDot.setVisibility(View.GONE);
        tvCouponUseableNum.setVisibility(View.VISIBLE);
        tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
        tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvCouponUseableNum.setText("暂无可用");
        tvCouponRecommendName.setVisibility(View.GONE);

        rlCoupon.setEnabled(false);
        rlCoupon.setClickable(false);
        tvDetail.setEnabled(false);//底部明细
        tvDetail.setClickable(false);

        tvPay.setTextColor(getResources().getColor(R.color.white_50));
        tvPay.setEnabled(false);
        tvPay.setClickable(false);
    }

    /**
     * Registers only if not yet registered, since onStart runs again each time the activity
     * returns to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            apiRequest = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called by the popup when it closes itself, so the next detail tap opens it again.
     */
    @Override
    public void clickBtn() {
        isShowDetail = false;
        mPop.cancel();
    }

    /**
     * Recalculates after a member status change, but only when the order has items.
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(UserTypeChangeBus userTypeChangeBus) {
        try {
            if (userTypeChangeBus.isSuccess()) {
                if (totalNum > 0) {//重新进行计算
                    loadData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the address chosen on the address page, shows it, and recalculates with the current
     * first-load flag so the delivery fee and delivery flag are refreshed.
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AddressMode addressMode) {
        try {
            this.addressMode = addressMode;
            hasAddress = true;
            changeAddress();
            goodsPriceCalculate(errorIsfist, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
