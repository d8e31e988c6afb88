package com.brivezo.activity;

import com.android.volley.Response;

/**
 * Finishes the order as paid whatever the response holds.
 */
class ConfirmPayTicketActivity$4 implements Response.Listener {

	@Override
	public void onResponse(Object response) {
		activity.finishWithSuccess();
	}

	ConfirmPayTicketActivity activity;
}
