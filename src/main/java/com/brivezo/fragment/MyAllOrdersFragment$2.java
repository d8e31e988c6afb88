package com.brivezo.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

class MyAllOrdersFragment$2 implements Response.ErrorListener {
    final MyAllOrdersFragment fragment;

    MyAllOrdersFragment$2(MyAllOrdersFragment fragment) {
        this.fragment = fragment;
    }

    public void onErrorResponse(VolleyError error) {
        fragment.hideLoading();
        boolean laterPage = fragment.page > 0;
        if (laterPage) {
            fragment.page--;
        }
        
        // Without a network the no-wifi screen with a reload button is shown, whatever the page.
        if (!NetworkManager.isNetworkAvailable(fragment.mContext)) {
            fragment.showNoWifi();
            return;
        }
        
        String errorCode = VolleyUtil.getErrorMsg(error.getMessage())[0];
        // Code 305 on the first page means the user has no orders. Show the empty screen with a
        // buy-ticket button.
        if (errorCode.equals("305") && !laterPage) {
	        fragment.emptyImage.setImageResource(R.drawable.order_ico_have_not);
	        fragment.emptyText.setText(fragment.getResources().getString(R.string.msg_order_no_record));
	        fragment.emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
	        fragment.emptyButton.setText(R.string.msg_order_buy_ticket);
	        fragment.emptyButton.setOnClickListener(new MyAllOrdersFragment$2$1(this));
	        fragment.emptyLayout.setVisibility(0);
        } else if (laterPage) {
            fragment.emptyLayout.setVisibility(8);
            if (errorCode.equals("305")) {
                fragment.toastShort(R.string.payment_no_more_orders);
            } else {
                VolleyUtil.showErrorMsg(fragment.mContext, error.getMessage());
            }
        } else {
            fragment.emptyLayout.setVisibility(8);
            VolleyUtil.showErrorMsg(fragment.mContext, error.getMessage());
        }
    }
}
