/*
 * Starts a WeChat payment from the server's prepay fields and reports the outcome to the pay
 * listener. pay stores itself in the static sWaiting before sending the request. onPayResp, called
 * from WXPayEntryActivity, takes that payer and delivers the result, so the two halves meet only
 * through that field. Failures before the request leaves, such as WeChat not being installed or
 * sendReq returning false, are reported straight away through notifyFailure.
 */
package com.brivezo.pay.wxpay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payer;
import com.brivezo.pay.Payment;
import com.brivezo.util.ResourceUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的预支付信息调起微信。微信的AppId取自manifest的meta-data "WX_APP_ID"。
 * 微信未安装或请求发送失败时立即回调失败；支付结果由微信回到 wxapi.WXPayEntryActivity（brivezo 的 manifest 里
 * 指向 WXPayEntryActivity 的 activity-alias），再由 onPayResp 交给等待的支付。
 */
public class WXPayer extends Payer {

    private static final String META_APP_ID = "WX_APP_ID";

    /** 已调起微信、等待 WXPayEntryActivity 交回结果的支付 */
    private static WXPayer sWaiting;

    public WXPayer(Activity activity, Payment payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {
        String appId = getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
        if (!api.isWXAppInstalled()) {
            notifyFailure("请先安装微信");
            return;
        }
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = payResult.partnerid;
        req.prepayId = payResult.prepayid;
        req.nonceStr = payResult.noncestr;
        req.timeStamp = payResult.timestamp;
        req.packageValue = payResult.packages;
        req.sign = payResult.sign;
        sWaiting = this;
        if (!api.sendReq(req)) {
            notifyFailure("微信支付请求失败");
        }
    }

    /**
     * 微信的支付结果（BaseResp.errCode）交给等待它的支付。
     */
    static void onPayResp(int errCode) {
        // The payer is read and cleared together, so one payment gets at most one result and a
        // later stray response finds nothing. ERR_OK maps to success with 支付成功, ERR_USER_CANCEL
        // maps to failure with 支付已取消, and any other code maps to failure with 支付失败.
        WXPayer payer = sWaiting;
        sWaiting = null;
        if (payer != null && payer.mOnPayListener != null) {
            payer.mOnPayListener.onPayFinished(payer.mPayment, errCode == BaseResp.ErrCode.ERR_OK,
                    errCode == BaseResp.ErrCode.ERR_OK ? "支付成功"
                            : errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
        }
    }

    private void notifyFailure(String msg) {
        if (mOnPayListener != null) {
            mOnPayListener.onPayFinished(mPayment, false, msg);
        }
    }

    private String getAppId() {
        ApplicationInfo info = ResourceUtil.getApplicationInfo(mActivity);
        if (info != null && info.metaData != null) {
            // Returns null when the manifest has no such meta-data, and pay then uses that null as
            // the app id.
            return info.metaData.getString(META_APP_ID);
        }
        return null;
    }
}
