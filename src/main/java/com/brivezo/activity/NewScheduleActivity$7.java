package com.brivezo.activity;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.util.LocationUtil;
import com.brivezo.util.SPUtil;

import java.util.List;

/**
 *影城列表回调<br/>设置距离、刷新显示并保存到本地
 */
class NewScheduleActivity$7 implements Response.Listener<List<Cinema>> {

	NewScheduleActivity activity ;
	NewScheduleActivity$7(NewScheduleActivity at)
	{
		this.activity = at ;
	}
	@Override
	public void onResponse(List<Cinema> response) {
		// Distances are set before onCinemasLoaded, so the header shows them.
		LocationUtil.setCinemaDistance(activity.mContext, response);
		
		activity.onCinemasLoaded(response);
		
		String json = JSON.toJSONString(response);
		// Cached per city for loadCinemasFromCache.
		SPUtil.setParam(activity.mContext, "cinema_list" + MovieApp.getSelectedCityId(), json);
	}
}
