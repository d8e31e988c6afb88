package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.volley.VolleyUtil;

/**
 * 影城列表网络失败后回调
 *
 */
class NewScheduleActivity$8  implements Response.ErrorListener{
	
	NewScheduleActivity activity ;
	NewScheduleActivity$8(NewScheduleActivity at)
	{
		this.activity = at ;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Cache is read only when offline. The error message is still shown.
		if (!NetworkManager.isNetworkAvailable(activity.mContext)) {
			// 无网络，优先使用缓存数据
			activity.loadCinemasFromCache();
		}
		if (error != null) {
			VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
		}
	}
}
