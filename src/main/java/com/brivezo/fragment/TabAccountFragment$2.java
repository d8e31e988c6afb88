package com.brivezo.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TabAccountFragment$2 implements Response.ErrorListener{
	final TabAccountFragment fragment;

	TabAccountFragment$2(TabAccountFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Errors are ignored, so the badge stays hidden as initAccountView set it.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

	}

}
