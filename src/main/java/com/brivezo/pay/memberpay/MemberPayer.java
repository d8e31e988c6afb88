/*
 * Pays with a member card. It sends the user id, card number, password, trade type and package id
 * through Query.memberCardPay, then reports success or the server's error text to the pay
 * listener.
 */
package com.brivezo.pay.memberpay;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCardPayResult;
import com.brivezo.net.query.Query;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payer;
import com.brivezo.pay.Payment;
import com.brivezo.volley.VolleyUtil;

import java.util.List;

/**
 * 会员卡支付：用卡号和支付密码向服务器扣款
 */
public class MemberPayer extends Payer {

    public MemberPayer(Activity activity, Payment payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {
        // UserManager is initialised with the activity before its user id is read.
        UserManager.init(mActivity);
        Query.memberCardPay(UserManager.getUserId(), payResult.memberCardNo, payResult.memberCardPwd,
                payResult.tradeType, payResult.packageId,
                new Response.Listener<List<MemberCardPayResult>>() {
                    @Override
                    public void onResponse(List<MemberCardPayResult> response) {
                        // Any response counts as success: the returned list is not examined and no
                        // message is passed on.
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFinished(mPayment, true, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mOnPayListener != null) {
                            // 服务器的错误信息在分隔符之后
                            String msg = VolleyUtil.getErrorMsg(error.getMessage())[1];
                            mOnPayListener.onPayFinished(mPayment, false, msg);
                        }
                    }
                });
    }
}
