package com.brivezo.fragment;

import android.view.View;

import com.android.volley.Response;
import com.brivezo.model.NotPayedOrderCount;
import com.brivezo.util.TextUtil;

import java.util.List;

class TabAccountFragment$1 implements Response.Listener<List<NotPayedOrderCount>>{
	final TabAccountFragment fragment;

	TabAccountFragment$1(TabAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(
			List<NotPayedOrderCount> response) {
    // A null or empty response leaves the badge as initAccountView left it, which is hidden.
    if (response == null || response.isEmpty()) {
        return;
    }

    // Only the first entry is read.
    NotPayedOrderCount notPayedOrderCount = response.get(0);
    if ( null != notPayedOrderCount) {
        fragment.orderCount = notPayedOrderCount.getTotal();
        // An empty total leaves the badge untouched. Otherwise the total must parse as an integer:
        // above zero, the badge shows that number; zero or below, it is hidden.
        if(!TextUtil.isEmpty(fragment.orderCount)) {
        		if(Integer.parseInt(fragment.orderCount) > 0) {
                fragment.orderBadge.setVisibility(View.VISIBLE);
                fragment.orderBadge.setText(fragment.orderCount);
        		} else {
        			fragment.orderBadge.setVisibility(View.INVISIBLE);
        		}
        }
    }


}

}
