/*
 * Has no UI of its own. onCreate passes the launching intent to the WeChat SDK with this activity
 * as the event handler, then finishes at once. Only pay responses are forwarded to WXPayer.
 */
package com.brivezo.pay.wxpay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面。微信回调 &lt;applicationId&gt;.wxapi.WXPayEntryActivity，brivezo 的 manifest 用该名的
 * activity-alias 指向这里；结果交给等待它的 WXPayer。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, as their error code; other response types and all
        // requests are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPayer.onPayResp(resp.errCode);
        }
    }
}
