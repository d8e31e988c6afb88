/*
 * WeChat's SDK opens this Activity with the payment result. It builds the API with the configured
 * app id and hands the intent to the SDK, which calls onResp. Only pay responses are acted on:
 * success closes the paying page and passes the static fields to PayResultUtil, while cancel or
 * failure shows a toast. Every response ends with finish. The static fields are only read here, so
 * the paying page has to fill them before launching WeChat.
 */
package com.lorvalio.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.acitivity.OrderPayActivity;
import com.lorvalio.business.my.activity.CardPayActivity;
import com.lorvalio.utils.PayResultUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面。支付页在调起微信前把订单的处理类型、返回页面、金额和影院写进这里的静态字段，
 * 支付成功后关闭支付页并按 PayResultUtil 进入对应的订单详情；取消或失败只提示。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * 支付类型：1、2 开卡，3 充值，4 续卡，5 卡包，6、7 影票/卖品订单
     */
    public static int handleType;
    /**
     * 支付完成后需要返回的页面
     */
    public static Class needBackClass;
    /**
     * 支付金额（分）
     */
    public static long needPayPrice;
    /**
     * 订单所属影院编码（影票/卖品订单）
     */
    public static String currCinemaCode;

    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.getInstance().getWX_APPID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types show nothing but still reach finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                paySuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.show("支付已取消");
            } else {
                ToastUtil.show("支付失败");
            }
        }
        finish();
    }

    /**
     * 关闭发起支付的页面，再按支付类型进入结果页
     */
    private void paySuccess() {
        // handleType 1 to 4 closes CardPayActivity, and any other value, 0 included, closes
        // OrderPayActivity; example: 6 closes OrderPayActivity.
        boolean isCardPay = handleType == 1 || handleType == 2 || handleType == 3 || handleType == 4;
        BaseActivity payPage = ActivityManager.getInstance().getActivity(isCardPay ? CardPayActivity.class : OrderPayActivity.class);
        // Null when that page is no longer open, in which case nothing is closed.
        if (payPage != null) {
            payPage.finish();
        }
        // 会员卡支付以当前选择的影院为准（与支付宝回调一致），订单支付用订单自己的影院
        String cinemaCode = isCardPay || TextUtils.isEmpty(currCinemaCode)
                ? APIRequest.getInstance().getCinemaModel().getUnifiedCode() : currCinemaCode;
        // The order number comes from SharedPreferenceManager, not from the static fields, so it
        // has to be saved there before payment starts.
        PayResultUtil.handlePaySuccess(this, handleType, needBackClass, SharedPreferenceManager.getOrderNo(), cinemaCode, needPayPrice);
    }
}
