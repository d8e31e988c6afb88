package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

/**
 * Re-enables the confirm button so the user can try again after the error shows.
 */
class ConfirmPayTicketActivity$14 implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		L.e("支付失败");
		Progress.dismissProgress();
		activity.confirmButton.setEnabled(true);
		VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
	}

	ConfirmPayTicketActivity activity;
}
