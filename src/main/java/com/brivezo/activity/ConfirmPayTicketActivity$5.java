package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

/**
 * Shows the request error message and closes the progress indicator.
 */
class ConfirmPayTicketActivity$5 implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
		Progress.dismissProgress();
	}

	ConfirmPayTicketActivity activity;
}
