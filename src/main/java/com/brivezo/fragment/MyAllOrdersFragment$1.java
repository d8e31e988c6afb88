package com.brivezo.fragment;

import com.android.volley.Response;
import com.brivezo.model.MyOrderModel;

import java.util.List;

class MyAllOrdersFragment$1 implements Response.Listener<List<MyOrderModel>> {
    final MyAllOrdersFragment fragment;

    MyAllOrdersFragment$1(MyAllOrdersFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Renders first, then stops the spinner and progress, which also covers an empty page.
     */
    public void onResponse(List<MyOrderModel> res) {
        fragment.onOrdersLoaded(res);
        fragment.hideLoading();
    }
}
