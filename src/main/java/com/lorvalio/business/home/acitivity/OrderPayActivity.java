/*
 * Runs the payment page for an order that is already confirmed. The page shows a countdown of the
 * time left to pay, the amount and a list of payment options, then submits the payment and hands
 * the result to the chosen channel. initView reads the order from the launch bundle and starts the
 * countdown. initData loads the card list through getCardData, handleCardListResult, getPayList
 * and getPayCardList. The adapter reports taps back through clickPayType and clickRecharge, and
 * the confirm button runs pay. The option list mPayData is shared with the adapter, and which
 * option is chosen is held only in each model's selected flag.
 */
package com.lorvalio.business.home.acitivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.OrderPayAdapter;
import com.lorvalio.business.home.interfc.IOrderPay;
import com.lorvalio.model.entity.alipay.PayResult;
import com.lorvalio.model.entity.eventbus.CardRechargeBus;
import com.lorvalio.model.entity.eventbus.WaitPayCallBackBus;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.home.pay.DaDiWXPay;
import com.lorvalio.model.entity.my.DaDiPayResultModel;
import com.lorvalio.model.entity.param.OrderCancelParam;
import com.lorvalio.model.entity.param.PayParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.pay.alipay.AuthResult;
import com.lorvalio.utils.CardUtil;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.PayResultUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener,IOrderPay{

    /**
     * Message.what value that payRunnable uses to post the Alipay payV2 result to mHandler, so the
     * result is handled on the main thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private IWXAPI api;

    private DinProTextView tvCountDown;
    private TextView tvNeedPay;
    private TextView tvOrderNum;
    private LinearLayout llPayDes;
    private TextView tvTiShi;
    private TextView tvOrderConfirmPay;

    /**
     * Shared request helper, set in initView. It sends every server call on this page and also
     * gives the fallback cinema code.
     */
    private APIRequest apiRequest=null;
    private ListView mListView;
    private View viewHead;
    private OrderPayAdapter adapter;
    /**
     * List given to the adapter, which shows it. Each reload replaces it with a new list and
     * passes that list to adapter.notifyRefresh, and the selection helpers walk whatever list is
     * current.
     */
    private List<DaDiCardModel> mPayData;
    private Dialog orderCancleDialog;
    private DaDiConfirmOrderBack mOrderConfirmData;
    /**
     * Milliseconds left to pay. onTick reads it for the display and then counts it down by one
     * second, so after start it tracks the countdown rather than the starting value.
     */
    private long totalTime;
    /**
     * Order amount in hundredths of the shown unit: the header divides it by 100. Zero switches
     * the page to a no-cash payment with no option list.
     */
    private long price;
    private String currCinemaCode;
    /**
     * Integer from the launch bundle that picks the analytics event, the orderType sent for cards,
     * how cards are filtered, and what PayResultUtil and WXPayEntryActivity do after payment.
     */
    private int handleType;
    private Class needBackClass;
    private boolean useStoredValueCard;
    private CountDownTimerUtil countDownTimer;
    /**
     * Set once the countdown ends or when the order arrives with no time left. After that, confirm
     * only shows a toast and back leaves without offering to cancel.
     */
    private boolean isOutTime;
    private DaDiCardModel selectedItem;
    /**
     * Order string that the server returns for Alipay. goToApliayPay stores it here so
     * payRunnable, running on a worker thread, can read it.
     */
    private String aliPayAPPStr;
    private String orderNo;
    /**
     * Sent to the card list request. It stays -1 when handleType is none of 4, 5, 6 or 7.
     */
    private int orderType=-1;
    /**
     * 1 or 0 from CimerMediaUtils.isDadiCimerMedia on currCinemaCode, set at the end of initData.
     * It is passed to the card list and pay requests and chooses which dataSource cards getPayList
     * type 3 keeps.
     */
    private int isDadiCinmer=-1;
    /**
     * Card that gotoRecharge opens the recharge page for. clickRecharge sets it from a tapped
     * card, and pay's error path sets it to the card being paid with.
     */
    private DaDiCardModel cardModel;

    /**
     * One-shot timer that runs task. orderPayPageFinish schedules it after a successful cancel,
     * and onDestroy cancels it.
     */
    Timer timer = new Timer();
    private LoadErrorView mErrorView;
    /**
     * Values for the type argument of showTwoButtonDialog, which picks what each button does.
     */
    private static int ORDERCANCELTYPE=1;
    private static int RECHARGETYPE=2;
    private AbsListView.LayoutParams paramsHeadFooter;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread. This is where the result from the Alipay worker thread is
        // turned into a success flow or a failure toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                       ToastUtil.show("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                       ToastUtil.show("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                       ToastUtil.show("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * PayTask.payV2 waits until the Alipay flow ends, so this runs on the thread that
     * goToApliayPay starts. The result map goes back to the main thread through mHandler.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(OrderPayActivity.this);
            Map<String, String> result = alipay.payV2(aliPayAPPStr,true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Fires 2 seconds after a successful cancel from the order list. If the activity is
            // already finishing, or ActivityManager no longer holds it, nothing happens. Otherwise
            // the UI steps run on the main thread.
            if(!OrderPayActivity.this.isFinishing()&&ActivityManager.getInstance().getActivity(OrderPayActivity.class)!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        EventBus.getDefault().post(new WaitPayCallBackBus(false));
                        finish();
                    }
                });
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        initHeadFooterView();
        initView();
        initData();
    }

    /**
     * Inflates the list header that holds the countdown, the amount, the order number and the
     * notice. These header views must exist before initView writes to them and adds the header to
     * the list.
     */
    private void initHeadFooterView() {
        paramsHeadFooter = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        viewHead = LayoutInflater.from(this).inflate(R.layout.view_order_pay_head, null);
        tvCountDown = viewHead.findViewById(R.id.tvCountDown);
        tvNeedPay = viewHead.findViewById(R.id.tvNeedPay);
        tvOrderNum = viewHead.findViewById(R.id.tvOrderNum);
        llPayDes = viewHead.findViewById(R.id.llPayDes);
        tvTiShi = viewHead.findViewById(R.id.tvTiShi);
        tvOrderConfirmPay = findViewById(R.id.tvOrderConfirmPay);
        viewHead.setLayoutParams(paramsHeadFooter);
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reads the confirmed order from the "bundle" extra and sets up the page from it. The bundle
     * and its DaDiConfirmOrderBack entry are used without null checks, so the page has to be
     * launched with both.
     */
    private void initView() {
        apiRequest=APIRequest.getInstance();
        api = WXAPIFactory.createWXAPI(this, AppConfig.getInstance().getWX_APPID(),false);
        api.registerApp(AppConfig.getInstance().getWX_APPID());

        Bundle bundle = getIntent().getBundleExtra("bundle");
        Gson gson=new Gson();
        mOrderConfirmData = (DaDiConfirmOrderBack) bundle.getSerializable("DaDiConfirmOrderBack");
        Log.i("bobozai10", "initView: "+gson.toJson(mOrderConfirmData));
        needBackClass = (Class) bundle.getSerializable("needBackClass");
        handleType = bundle.getInt("handleType");
        // Takes the order's own cinema code, or the app's current cinema unified code when the
        // order's is empty. The card list, cancel and pay requests all use this value.
        currCinemaCode = TextUtils.isEmpty(mOrderConfirmData.getCurrCinemaCode())?apiRequest.getCinemaModel().getUnifiedCode():mOrderConfirmData.getCurrCinemaCode();
        orderNo=mOrderConfirmData.getBusinessSystemMainOrderNumber();
        // Saves the order number through SharedPreferenceManager so it is there outside this
        // activity.
        SharedPreferenceManager.setOrderNo(orderNo);
        totalTime = mOrderConfirmData.getTotalTime();
        useStoredValueCard=mOrderConfirmData.isUseStore();
        Log.i("bobozai09", "initView: "+ gson.toJson(useStoredValueCard));
        price = mOrderConfirmData.getAmount();
        if(handleType==6){
           UmengUtil.onEvent(this,"ticketSurePayPage_D");
        }   else if(handleType==5){
            UmengUtil.onEvent(this,"cardHolderSurePayPage_D");
        }

        // A zero or negative remaining time marks the order as timed out and shows the timeout
        // dialog at once; the countdown never starts.
        if (totalTime <= 0) {
            isOutTime = true;
            showTimeOutDialog();
        }
        mErrorView=findViewById(R.id.mErrorView);
        mErrorView.showLoading();
        mListView = findViewById(R.id.mListView);
        mListView.addHeaderView(viewHead);
        mPayData = new ArrayList<>();
        adapter = new OrderPayAdapter(this, mPayData);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);

        // The timer calls onTick every 1000 ms for totalTime ms. onFinish marks the order timed
        // out and shows the same dialog as an order that arrives with no time left.
        countDownTimer = new CountDownTimerUtil(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    // Example: with totalTime 125000 this shows minute "2" and second "5", padded
                    // to "2:05", and leaves 124000. Only the seconds get a leading zero.
                    String minute = totalTime / 1000 / 60 + "";
                    String second = totalTime / 1000 % 60 + "";
                    if (Integer.parseInt(second) < 10) {
                        second = "0" + second;
                    }
                    totalTime = totalTime - 1000;
                    tvCountDown.setText(minute+":"+second);
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    isOutTime = true;
                    tvCountDown.setText("00:00");
                    showTimeOutDialog();
                }
            }
        };
        // The timer starts only when there is time left. Otherwise the header shows "00:00", and
        // the timeout dialog has already been shown.
        if (totalTime > 0) {
            countDownTimer.start();
        } else {
            tvCountDown.setText("00:00");
        }
        // Example: price 3850 becomes 38.5 before StringUtils.saveTwonum formats it.
        tvNeedPay.setText(StringUtils.saveTwonum((float) price / 100));
        tvOrderNum.setText("订单编号："+ orderNo);
        tvOrderConfirmPay.setOnClickListener(this);
    }

    /**
     * Builds the option list. It runs on create and again after a successful recharge
     * (onReceiveMsg), so it rebuilds the list from scratch each time.
     */
    private void initData() {
        llPayDes.setVisibility(price == 0 ? View.GONE : View.VISIBLE);
        tvTiShi.setVisibility(useStoredValueCard ? View.VISIBLE : View.GONE);

        // A free order with handleType 6 or 7 shows no options at all. pay then sends it as a
        // no-cash payment with no card.
        if(price==0&&(handleType==6||handleType==7)){
            mErrorView.showContent();
            return;
        }

        // Types 5, 6 and 7 fetch cards from the server and finish in handleCardListResult. All
        // other types show only WeChat and Alipay at once.
        if (handleType == 7||handleType==6||handleType==5) {
              getCardData();
        } else {
            mPayData = getPayList(2, null);
            adapter.notifyRefresh(mPayData);
            mErrorView.cancelLoading();
        }
        if(CimerMediaUtils.isDadiCimerMedia(currCinemaCode)){
            isDadiCinmer=1;
        }   else {
            isDadiCinmer=0;
        }
        Log.i("isdadi", "initData: "+isDadiCinmer);
    }
    /**
     * 影城次卡支付接口
     *
     * @param cardData
     */
    private void getCardBagIsPay(final List<DaDiCardModel> cardData){
        // Asks the server whether card payment is allowed for this cinema. The reply "true"
        // rebuilds the list with cards (type 3). Any other reply shows only WeChat and Alipay
        // (type 2). On error it only logs, so the list already shown stays.
        Map<String,String> map=new HashMap<>();
        map.put("orderCinemaCode",currCinemaCode);
        apiRequest.getCardBagIsPay(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> error) {
                Log.i("bobo", "onError: "+error);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                Log.i("bobo", "success: "+result.getData());
                if(TextUtils.equals(result.getData(),"true")){
                    mPayData = getPayList(3, cardData);
                    adapter.notifyRefresh(mPayData);
                }   else {
                    mPayData = getPayList(2, cardData);
                    adapter.notifyRefresh(mPayData);
                }

            }
        },map);
    }

    /**
     * 获取卡列表
     */
    private void getCardData() {
        Map<String, String> map = new HashMap<>();

        // The same cinema code goes under three keys.
        map.put("orderCinemaCode", currCinemaCode);
        map.put("unifiedCode", currCinemaCode);
        map.put("unifiedCinemaId", currCinemaCode);

        // Maps handleType to orderType. Type 5 gives 9 or 8 depending on the cinema check, 6 gives
        // 1, 7 gives 2 and 4 gives 6.
        if(handleType==5){
            if(CimerMediaUtils.isDadiCimerMedia(currCinemaCode)){
               orderType=9;
            }   else {
               orderType=8;
            }
        } else {
            switch (handleType){
                case 6:
                    orderType=1;
                    break;
                case 7:
                    orderType=2;
                    break;
                case 4:
                    orderType=6;
                    break;
            }
        }

        map.put("orderType", orderType+"");

        // A failed request is handled like an empty card list, so the page falls back to WeChat
        // and Alipay.
        apiRequest.getCardPayList(isDadiCinmer,new UIHandler<List<DaDiCardModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCardModel>> error) {
                handleCardListResult(null);
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCardModel>> result) throws Exception {
                List<DaDiCardModel> p = result.getData();
                handleCardListResult(p);
            }
        }, map);
    }

    /**
     * Chooses the getPayList mode from the cards, the order's stored-value flag, handleType and
     * the cinema. A null or empty list gives mode 2. If the order uses a stored-value card, mode 1
     * is used, except for handleType 6 at a cinema that passes the check. Otherwise mode 3 is
     * used, with the same exception.
     */
    private void handleCardListResult(List<DaDiCardModel> cardData) {
        Log.i("handleCardListResult", "handleCardListResult: "+new Gson().toJson(cardData)+"...."+useStoredValueCard);
        Log.i("LOGINMESSAGE1", "logmessage: "+handleType+"///"+mOrderConfirmData.getCardNum()+"...."+new Gson().toJson(cardData));
        if (cardData != null && cardData.size() > 0) {
            if (useStoredValueCard) {
                // For handleType 6 at a cinema that passes the check, the card matching the
                // order's card number decides the mode. If that card's type is "权益卡", only WeChat
                // and Alipay are offered. If no card matches, cardType stays "" and the normal
                // mode is used.
                if(6==handleType){
                    String cardType="";
                    if(CimerMediaUtils.isDadiCimerMedia(currCinemaCode)){
                        Log.i("handleCardListResult", "handleCardListResult: "+mOrderConfirmData.getCardNumber()+"...."+new Gson().toJson(cardData));
                        if (cardData != null && cardData.size() > 0  && mOrderConfirmData!=null) {
                            for(int i=0; i<cardData.size(); i++){
                                if(cardData.get(i).getCardNo().equals(mOrderConfirmData.getCardNum())){
                                    cardType=cardData.get(i).getCardType();
                                    break;
                                }
                            }
                        }

                        if(cardType.equals("权益卡")){
                            mPayData = getPayList(2, cardData);
                        }   else {
                            mPayData = getPayList(1, cardData);
                        }
                    }  else {
                        mPayData = getPayList(1, cardData);
                    }


                } else {
                    mPayData = getPayList(1, cardData);
                }
            } else {

                Log.i("LOGINMESSAGE1", "logmessage: "+handleType+"///"+mOrderConfirmData.getCardNum()+"...."+new Gson().toJson(cardData));

                if(6==handleType) {
                    String cardType="";
                    Log.i("LOGINMESSAGE2", "handleCardListResult: "+currCinemaCode);
                    if(CimerMediaUtils.isDadiCimerMedia(currCinemaCode)){
                        Log.i("LOGINMESSAGE3", "handleCardListResult: ");
                        if (cardData != null || cardData.size() > 0  ) {
                            Log.i("LOGINMESSAGE4", "handleCardListResult: ");
                            if(mOrderConfirmData.getCardNum()!=null){
                                for(int i=0; i<cardData.size(); i++){
                                    if(cardData.get(i).getCardNo().equals(mOrderConfirmData.getCardNum())){
                                        cardType=cardData.get(i).getCardType();
                                        Log.i("LOGINMESSAGE5", "handleCardListResult: "+cardType);
                                        break;
                                    }
                                }
                            }

                        }

                        Log.i("LOGINMESSAGE4", "handleCardListResult: "+cardType);

                        if(cardType.equals("权益卡")){
                            mPayData = getPayList(2, cardData);
                        }   else {
                            mPayData = getPayList(3, cardData);
                        }

                        } else {
                        mPayData = getPayList(3, cardData);
                    }
                } else {
                    mPayData = getPayList(3, cardData);
                }
            }
        } else {
            mPayData = getPayList(2, cardData);
        }
        // Shows the list and clears the loading view before the optional card bag check. That
        // check may replace the list again when its reply arrives.
        adapter.notifyRefresh(mPayData);
        mErrorView.cancelLoading();

        // This test uses the app's current cinema model, not currCinemaCode. It applies only to
        // handleType 5.
        if(!CimerMediaUtils.isDadiCimerMedia(apiRequest.getCinemaModel().getUnifiedCode())&&handleType==5){
            getCardBagIsPay(cardData);
        }

    }

    /**
     * 获取支付列表
     *
     * @param type 1 直接拿服务器支付列表  2 只显示微信支付宝  3 卡支付+微信+支付宝
     * @param cardData
     * @return
     */
    private List<DaDiCardModel> getPayList(int type, List<DaDiCardModel> cardData) {
        // Builds a new list each time. In modes 1 and 3, the card models from the server are
        // changed in place: pay type, icon, checkable and selected flags.
        List<DaDiCardModel> pList = new ArrayList<>();

        switch (type) {
            // The server list is narrowed by getPayCardList. Mode 3 matches the order's exact card
            // number and is used only when isThisCardPay is set and a card number is present. Mode
            // 2 matches the order's card level. Mode 1 takes every payable card.
            case 1:
                if (cardData != null && cardData.size() > 0) {
                    if (mOrderConfirmData.isThisCardPay()) {
                        if (!TextUtils.isEmpty(mOrderConfirmData.getCardNum())) {
                            pList = getPayCardList(3, cardData);
                        } else {
                            if (!TextUtils.isEmpty(mOrderConfirmData.getCardLevelCode())) {
                                pList = getPayCardList(2, cardData);
                            } else {
                                pList = getPayCardList(1, cardData);
                            }
                        }

                    } else {
                        if (!TextUtils.isEmpty(mOrderConfirmData.getCardLevelCode())) {
                            pList = getPayCardList(2, cardData);
                        } else {
                            pList = getPayCardList(1, cardData);
                        }
                    }

                    // Selects the first entry only if it is checkable, and deselects the other
                    // checkable entries. If the first card is disabled, nothing starts selected.
                    if (pList.size() > 0) {
                        for (int i = 0; i < pList.size(); i++) {

                            if (pList.get(i).isCanCheck()) {
                                if (i == 0) {
                                    pList.get(i).setSelected(true);
                                } else {
                                    pList.get(i).setSelected(false);
                                }
                            }
                        }
                    }

                }
                break;
            case 2:
                pList = addOrigenalPayType();
                break;
            // WeChat and Alipay come first, then each payable card, added as a checkable member
            // card payment.
            case 3:
                pList = addOrigenalPayType();
                if (cardData != null && cardData.size() > 0) {
                    for (DaDiCardModel model : cardData) {

                        boolean storeCanPayCardBag = TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")
                                || TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")
                                || TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar");
                        Log.i("storeCanPayCardBag", "getPayList: "+new Gson().toJson(storeCanPayCardBag));

                        if (model.isCanPay()) {
                            model.setPayType("MEMBER_CARD_PAY");
                            model.setCard(true);
                            model.setSelected(false);
                            model.setImgResouce(R.mipmap.pay_ic_yue);
                            model.setCanCheck(true);
                            // A card for which CardUtil.getIsGift holds and whose balance is below
                            // the price stays listed, but greyed and not checkable. Example:
                            // balance 2000 with price 3850 disables it.
                            if(CardUtil.getIsGift(model)&&model.getBalance()<price){
                                model.setImgResouce(R.mipmap.pay_ic_card_dis);
                                model.setCanCheck(false);
                            }
                            // For handleType 5, 6 and 7, only cards whose dataSource matches the
                            // cinema are kept: 1 when isDadiCinmer is 1, otherwise 2. Other types
                            // keep every payable card.
                            if(handleType==5||handleType==7){
                                if(isDadiCinmer==1){
                                    if(model.getDataSource()==1){
                                        pList.add(model);
                                    }
                                } else {
                                    if(model.getDataSource()==2){
                                        pList.add(model);
                                    }
                                }
                            }  else if(handleType==6){
                                if(isDadiCinmer==1){
                                    if(model.getDataSource()==1){
                                        pList.add(model);
                                    }
                                } else {
                                    if(model.getDataSource()==2){
                                        pList.add(model);
                                    }
                                }
                            }else {
                                pList.add(model);
                            }

                        }

                    }
                }

                break;

            default:

                break;
        }

        return pList;
    }

    /**
     * Filters the server cards for getPayList mode 1 and marks the kept ones as member card
     * payments. Cards that are not payable are dropped.
     */
    private List<DaDiCardModel> getPayCardList(int type, List<DaDiCardModel> cardData) {
        List<DaDiCardModel> list = new ArrayList<>();

        Log.i("getPayCardList", "getPayCardList: "+ new Gson().toJson(type)+"....."+ new Gson().toJson(cardData));

        for (DaDiCardModel model : cardData) {
            // At a cinema that passes CimerMediaUtils.isDadiCimerMedia, every payable card is
            // considered. At other cinemas a card must also pass CardUtil.getIsStore.
            if(CimerMediaUtils.isDadiCimerMedia(currCinemaCode)){
                if (model.isCanPay()) {
                    if (type == 1) {
                        model.setPayType("MEMBER_CARD_PAY");
                        model.setCard(true);
                        model.setSelected(false);
                        model.setImgResouce(R.mipmap.pay_ic_yue);
                        model.setCanCheck(true);
                        list.add(model);
                    } else if (type == 2) {
                        if (TextUtils.equals(model.getCardLevel(), mOrderConfirmData.getCardLevelCode())) {
                            model.setPayType("MEMBER_CARD_PAY");
                            model.setCard(true);
                            model.setSelected(false);
                            model.setImgResouce(R.mipmap.pay_ic_yue);
                            model.setCanCheck(true);
                            list.add(model);
                        }
                    } else if (type == 3) {
                        if (TextUtils.equals(model.getCardNo(), mOrderConfirmData.getCardNum())) {
                            model.setPayType("MEMBER_CARD_PAY");
                            model.setCard(true);
                            model.setSelected(false);
                            model.setImgResouce(R.mipmap.pay_ic_yue);
                            model.setCanCheck(true);
                            list.add(model);
                        }
                    }
                    // A payable card that is not normal is listed greyed and not checkable. If the
                    // type filter has already added it, the same object is just switched to
                    // disabled, and contains keeps it from being added twice.
                    if(!model.isNormal()){
                        model.setPayType("MEMBER_CARD_PAY");
                        model.setCard(true);
                        model.setSelected(false);
                        model.setImgResouce(R.mipmap.pay_ic_card_dis);
                        model.setCanCheck(false);
                        if (!list.contains(model)) {
                            list.add(model);
                        }
                    }
                }
            } else {
                if (model.isCanPay() && CardUtil.getIsStore(model)) {
                    if (type == 1) {
                        model.setPayType("MEMBER_CARD_PAY");
                        model.setCard(true);
                        model.setSelected(false);
                        model.setImgResouce(R.mipmap.pay_ic_yue);
                        model.setCanCheck(true);
                        list.add(model);
                    } else if (type == 2) {
                        if (TextUtils.equals(model.getCardLevel(), mOrderConfirmData.getCardLevelCode())) {
                            model.setPayType("MEMBER_CARD_PAY");
                            model.setCard(true);
                            model.setSelected(false);
                            model.setImgResouce(R.mipmap.pay_ic_yue);
                            model.setCanCheck(true);
                            list.add(model);
                        }
                    } else if (type == 3) {
                        if (TextUtils.equals(model.getCardNo(), mOrderConfirmData.getCardNum())) {
                            model.setPayType("MEMBER_CARD_PAY");
                            model.setCard(true);
                            model.setSelected(false);
                            model.setImgResouce(R.mipmap.pay_ic_yue);
                            model.setCanCheck(true);
                            list.add(model);
                        }
                    }
                }
            }
        }

        Log.i("getPayCardList2", "getPayCardList: "+ new Gson().toJson(list));
        return list;
    }

    /**
     * 添加微信、支付宝支付方式
     * @return
     */
    private  List<DaDiCardModel> addOrigenalPayType(){
        // Fresh models are made on each call, so WeChat and Alipay keep no selection from an
        // earlier list.
        List<DaDiCardModel> pList=new ArrayList<>();
        DaDiCardModel wxModel=new DaDiCardModel("微信支付","WXPAY",false,true,R.mipmap.pay_ic_weixin,true);
        // Selection is matched on card number, so these fixed numbers act as keys that keep WeChat
        // and Alipay apart from each other and from real cards.
        wxModel.setCardNo("wechatcard");
        DaDiCardModel aliModel=new DaDiCardModel("支付宝支付","ALIPAY",false,false,R.mipmap.pay_ic_zhifubao,true);
        aliModel.setCardNo("apliycard");
        pList.add(wxModel);
        pList.add(aliModel);
        return pList;
    }

    /**
     * 点击 选择支付方式
     *
     * @param payModel
     */
    @Override
    public void clickPayType(DaDiCardModel payModel) {
        // Called by the adapter when an option is tapped. A null option or one that can't be
        // checked is ignored.
        if(payModel==null){
            return;
        }

        if(!payModel.isCanCheck()){
            return;
        }

        // Tapping the option that is already selected changes nothing. Any other tap moves the
        // single selection to the tapped option.
        selectedItem = getCheckedItem();
        if (selectedItem != null) {
            if (!TextUtils.equals(payModel.getCardNo(), selectedItem.getCardNo())) {
                checkedPayType(payModel);
            }
        } else {
            checkedPayType(payModel);
        }
        adapter.notifyRefresh(mPayData);
    }

    /**
     * 点击充值按钮
     * @param dcModel
     */
    @Override
    public void clickRecharge(DaDiCardModel dcModel) {
        // Called by the adapter for a card's recharge button. Fast repeat taps are dropped. A
        // non-empty getCrossStoreRecharge message is shown instead of opening recharge.
        if(!ClickUtil.isFastClick()){
            this.cardModel=dcModel;
            if(cardModel==null){
                return;
            }
            if (TextUtils.isEmpty(this.cardModel.getCrossStoreRecharge())) {
                gotoRecharge();
            } else {
                ToastUtil.show(this.cardModel.getCrossStoreRecharge());
            }
        }
    }

    private void gotoRecharge(){
        // Opens the card recharge flow for cardModel with this class as the return target. A
        // successful recharge comes back as a CardRechargeBus event.
        IntentUtil.gotoCardPay(this,OrderPayActivity.class,3,null,cardModel);
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again every time the page becomes visible, so the check stops a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Stops both timers before the activity goes, so no tick or delayed finish touches it
        // after destroy. Errors during teardown are only printed, so super.onDestroy still runs.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timer.cancel();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CardRechargeBus msg) {
        if (msg.isRechargeSuccess()) {
            initData();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.tvOrderConfirmPay:
            if (!ClickUtil.isFastClickNew()) {
                UmengUtil.onEvent(this,"orderPaySure_D");
                // Once the order has timed out, only a toast is shown and no request is sent.
                if (!isOutTime) {
                    pay();
                } else {
                    showToast("支付时间已超时");
                }
            }
            break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Selects every model whose card number equals the tapped one and clears all the rest. Because
     * card numbers are keys, exactly one option ends up selected.
     */
    private void checkedPayType(DaDiCardModel payModel) {
        if (mPayData != null && mPayData.size() > 0) {
            for (DaDiCardModel model : mPayData) {
                if (TextUtils.equals(payModel.getCardNo(), model.getCardNo())) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
            }
        }
    }

    /**
     * Returns the first selected model in the current list, or null when the list is empty or
     * nothing is selected.
     */
    private DaDiCardModel getCheckedItem() {
        if(mPayData!=null&&mPayData.size()>0){
            for (DaDiCardModel model : mPayData) {
                if (model.isSelected()) {
                    return model;
                }
            }
        }

        return null;
    }

    /**
     * Back after a timeout leaves at once. Otherwise a dialog asks whether to cancel: the left
     * button leaves and keeps the order, the right button cancels it.
     */
    public void goBack(){
        if(isOutTime){

            orderPayPageFinish(false);
        }    else{
            showTwoButtonDialog("是否取消订单","稍后支付","取消订单",ORDERCANCELTYPE);
        }
    }
    @Override
    public void onBackPressed() {
        goBack();

    }

    /**
     * Builds a new dialog on each call and keeps it in orderCancleDialog so the button listeners
     * can dismiss it. type picks the actions. With ORDERCANCELTYPE, left leaves and right cancels
     * the order. With RECHARGETYPE, left opens recharge and right only closes the dialog.
     */
    public void showTwoButtonDialog(String message,String leftButton,String rightButton,int type) {
        orderCancleDialog = new Dialog(this, R.style.MyDialogOrderPay);
        orderCancleDialog.setContentView(R.layout.dialog_two_btn);
        TextView tv_title = orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tv_content = orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tv_cancle = orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tv_sure = orderCancleDialog.getWindow().findViewById(R.id.dialog_tv_right);
        tv_cancle.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_sure.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_title.setText(getResources().getString(R.string.alert_title));
        tv_content.setText(message);

        tv_cancle.setText(leftButton);
        tv_sure.setText(rightButton);
        orderCancleDialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) orderCancleDialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                orderCancleDialog.dismiss();

                if(type==ORDERCANCELTYPE){
                    orderPayPageFinish(false);
                }   else if(type==RECHARGETYPE){
                    gotoRecharge();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) orderCancleDialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                orderCancleDialog.dismiss();
                if(type==ORDERCANCELTYPE) {
                    cancelOrder();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        orderCancleDialog.show();

    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Without a network it stops before the loading dialog is shown, so nothing has to be
        // cleaned up.
        if (!isNetworkAvailable()) {
           ToastUtil.show("无网络，请检查网络连接后重试");
            return;
        }

        showLoading("订单取消中...");

        OrderCancelParam mOrderCancelParam=new OrderCancelParam();
        mOrderCancelParam.setBillCode(orderNo);
        mOrderCancelParam.setCinemaCode(currCinemaCode);

        apiRequest.cancelOrder(currCinemaCode,new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> error) {
                cancelLoading();
                // Two error codes get special handling once the toast is dismissed: "1060000"
                // opens login and "3010027" runs the success flow. Any other error is only shown.
                if(TextUtils.equals(error.getCode(),"1060000")){
                    showToast(error.getResponseMsg(), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            IntentUtil.gotoLoginActivity(OrderPayActivity.this,false);
                        }
                    });
                }else if(TextUtils.equals(error.getCode(),"3010027")){
                    showToast(error.getResponseMsg(), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            paySuccess();
                        }
                    });
                } else {
                    showToast(error.getResponseMsg());
                }
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                // The loading dialog is left up here. orderPayPageFinish clears it, either at once
                // or in the delayed task.
                orderPayPageFinish(true);
            }
        },mOrderCancelParam);
    }

    /**
     * 付款
     */
    private void pay() {
        // Checks the network, and any cross-store message on the selected option, before the
        // loading dialog is shown. A priced order with nothing selected returns without a message.
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请稍后再试...");
            return;
        }
        selectedItem = getCheckedItem();
        if(selectedItem!=null&&!TextUtils.isEmpty(selectedItem.getCrossStoreConsume())){
            ToastUtil.show(selectedItem.getCrossStoreConsume());
            return;
        }

        if (price != 0 && selectedItem == null) {
            return;
        }

        showLoading("付款中...");
        PayParam mParam = new PayParam();
        // Example: amount 3850 gives 38.5, which StringUtils.saveTwonum formats. Balance carries
        // the raw 3850.
        mParam.setAmount(StringUtils.saveTwonum(mOrderConfirmData.getAmount()/100.0f+""));
        mParam.setBusinessSystemCode(mOrderConfirmData.getBusinessSystemCode());
        // The flow number is "2" followed by HeartUtil.getServiceCurrTime().
        mParam.setBusinessSystemFlowNumber("2" + HeartUtil.getServiceCurrTime());
        mParam.setBusinessSystemMainOrderNumber(mOrderConfirmData.getBusinessSystemMainOrderNumber());
        mParam.setBusinessSystemName(mOrderConfirmData.getBusinessSystemName());
        mParam.setCinemaId(mOrderConfirmData.getCinemaId()+"");
        mParam.setGoodBody(mOrderConfirmData.getGoodBody());
        mParam.setIp(mOrderConfirmData.getIp());
        // One package flavor always sends the fixed channel "DDZY-JH". Every other flavor uses the
        // order's own channel.
        mParam.setPayChannel(TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe") ? "DDZY-JH" : mOrderConfirmData.getPayChannel());
        mParam.setPayChannelName(mOrderConfirmData.getPayChannelName());
        mParam.setPayTerminal(mOrderConfirmData.getPayTerminal());
        // A free order is sent as "NO_CASH" even with nothing selected. A priced order reaches
        // here only with a selection, so getPayType is not called on null.
        mParam.setPayWay(price == 0 ? "NO_CASH" : selectedItem.getPayType());
        mParam.setMaster_no(orderNo);
        mParam.setOrderRemark("{'saleBillUid': '"+mOrderConfirmData.getBusinessOrderUid()+"',}");
        mParam.setCardNumber(selectedItem!=null?selectedItem.getCardNo():"");
        mParam.setOrderType(mOrderConfirmData.getOrderType()+"");
        mParam.setBalance(mOrderConfirmData.getAmount()+"");
        Log.i("currcode2", "pay: "+new Gson().toJson(mOrderConfirmData.getCurrCinemaCode()));
        apiRequest.payByJson(currCinemaCode,isDadiCinmer,new UIHandler<DaDiPayResultModel>() {
            @Override
            public void onError(APIResult<DaDiPayResultModel> error) {
                Log.i("tags", "onError: "+error.getCode());
                cancelLoading();
                // Error "1060000" opens login and "3010027" runs the success flow at once.
                // "4040026" offers recharge of the selected card. Any other error is shown as a
                // toast.
                if(TextUtils.equals(error.getCode(),"1060000")){
                    ToastUtil.show(error.getResponseMsg());
                    IntentUtil.gotoLoginActivity(OrderPayActivity.this,false);
                } else if(TextUtils.equals(error.getCode(),"3010027")) {
                    ToastUtil.show(error.getResponseMsg());
                    paySuccess();
                } else if(TextUtils.equals(error.getCode(),"4040026")) {
                    // In RECHARGETYPE mode, only the left button ("立即充值") acts. It opens recharge
                    // for cardModel, set here to the card being paid with.
                    cardModel=selectedItem;
                    showTwoButtonDialog("当前储值卡余额不足","立即充值","稍后充值",RECHARGETYPE);
                }
                else {
                    ToastUtil.show(error.getResponseMsg());
                }
            }

            @Override
            public void onSuccess(APIResult<DaDiPayResultModel> result) throws Exception {
                if(!TextUtils.isEmpty(result.getResponseMsg())){

                }


                // Free orders and card payments are treated as paid when the server accepts them.
                // Alipay and WeChat still have to complete in their own apps.
                if (price == 0) {
                    paySuccess();
                } else {
                    if (TextUtils.equals(selectedItem.getPayType(), "MEMBER_CARD_PAY")) {//卡支付
                        paySuccess();
                    } else if (TextUtils.equals(selectedItem.getPayType(), "ALIPAY")) {//支付宝支付
                        goToApliayPay(result);
                    } else if (TextUtils.equals(selectedItem.getPayType(), "WXPAY")) {//微信支付
                        // Makes a new IWXAPI here and checks getWXAppSupportAPI. Zero is shown as
                        // WeChat not being installed, and values below the threshold as a client
                        // too old to pay.
                        api = WXAPIFactory.createWXAPI(OrderPayActivity.this,
                                AppConfig.getInstance().getWX_APPID());
                        int wxSdkVersion = api.getWXAppSupportAPI();

                        if (wxSdkVersion == 0) {
                            showToast("请先安装微信客户端");
                        } else if (wxSdkVersion >= 570425345) {// 支持支付的最低微信版本
                            goToWXPay(result);
                        } else {
                            showToast("您的微信客户端版本不支持支付功能");
                        }
                    }
                }
                // Runs after every branch. The Alipay and WeChat flows finish later and report
                // back through mHandler or WXPayEntryActivity.
                cancelLoading();
            }
        }, mParam);
    }

    /**
     * 支付宝支付
     * @param result
     */
    private void goToApliayPay(APIResult<DaDiPayResultModel> result) {
        // Only starts Alipay when the server returned a non-empty order string. A missing model or
        // an empty string shows the same failure toast.
        DaDiPayResultModel model=result.getData();
        if(model!=null){
            if(!TextUtils.isEmpty(model.getAliPayAPPStr())){
                aliPayAPPStr=model.getAliPayAPPStr();
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }  else {
                ToastUtil.show("获取支付宝支付信息失败");
            }
        }   else {
            ToastUtil.show("获取支付宝支付信息失败");
        }
    }

    /**
     * 微信支付
     * @param result
     */
    private void goToWXPay(APIResult<DaDiPayResultModel> result) {
        // Fills a WeChat PayReq from the server's wxAppPayResVo. If the model or that object is
        // null, nothing is sent and no message is shown.
        DaDiPayResultModel model=result.getData();
        if(model!=null){
            DaDiWXPay dWXPay=model.getWxAppPayResVo();
            if(dWXPay!=null){
                PayReq request = new PayReq();
                request.appId = dWXPay.getAppid();
                request.partnerId = dWXPay.getPartnerid();
                request.prepayId = dWXPay.getPrepayid();
                request.nonceStr = dWXPay.getNoncestr();
                request.timeStamp = dWXPay.getTimestamp();
                request.packageValue = dWXPay.getPackAge();
                request.sign = dWXPay.getSign();
                request.extData = "app data";

                // The WeChat result arrives in a separate entry activity. It needs these values to
                // run the success flow, so both entry classes get them before the request is sent.
                WXPayEntryActivity.handleType=handleType;
                WXPayEntryActivity.needBackClass=needBackClass;
                WXPayEntryActivity.needPayPrice=price;
                WXPayEntryActivity.currCinemaCode=currCinemaCode;

                com.beldaza.movie.wxapi.WXPayEntryActivity.handleType=handleType;
                com.beldaza.movie.wxapi.WXPayEntryActivity.needBackClass=needBackClass;
                com.beldaza.movie.wxapi.WXPayEntryActivity.needPayPrice=price;
                com.beldaza.movie.wxapi.WXPayEntryActivity.currCinemaCode=currCinemaCode;
                api.sendReq(request);
            }
        }
    }

    /**
     * 支付成功之后
     */
    private void paySuccess() {
        // Finishes this page first, then passes the order number, cinema, price and handleType to
        // PayResultUtil.handlePaySuccess for the next screen.
        OrderPayActivity.this.finish();
        PayResultUtil.handlePaySuccess(OrderPayActivity.this,handleType,needBackClass,mOrderConfirmData.getBusinessSystemMainOrderNumber(),currCinemaCode,price);
    }

    public void showTimeOutDialog() {
        // Shows a one-button dialog, tagged "OrderPayActivity" for DialogUtil. The page stays
        // open, and isOutTime blocks any further payment.
        DialogUtil.showOneBtn(this, "温馨提示", "支付已超时", "确定", "OrderPayActivity");
    }


    /**
     * Leaves the page after a cancel or a back press. If the order came from the order list, a
     * successful cancel waits 2 seconds in task before posting WaitPayCallBackBus(false) and
     * finishing. Otherwise the event is posted and the page finishes at once. Orders not from the
     * list return to the home screen through ActivityManager.
     */
    public void orderPayPageFinish(boolean cancleSuc){
        if(mOrderConfirmData.isOrderList()){
            if(cancleSuc){
                timer.schedule(task, 2000);
            } else {
                cancelLoading();
                EventBus.getDefault().post(new WaitPayCallBackBus(false));
                finish();
            }

        } else {
            cancelLoading();
            ActivityManager.getInstance().goBackToHome();
        }

    }
}
