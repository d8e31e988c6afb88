package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
import com.brivezo.util.L;

import java.util.List;

/**
 * Passes the first WeChat pay result with the stored payment to payHelper, so at least one item is
 * needed.
 */
class ConfirmPayTicketActivity$15 implements Response.Listener<List<PayResult>> {

	@Override
	public void onResponse(List<PayResult> response) {
		L.e("微信支付成功");
		activity.payHelper.pay(payment, response.get(0), activity);
	}

	ConfirmPayTicketActivity activity;
	Payment payment;
}
