package com.brivezo.fragment;

import android.content.Intent;

import com.brivezo.activity.MyOrderActivity;
import com.brivezo.view.MyOrderLayout;

/**
 * Handles the goods view of a status "1" order. The host activity must be a MyOrderActivity or the
 * cast throws.
 */
class MyAllOrdersFragment$8 implements MyOrderLayout.OnOrderClickedListener {
    final MyAllOrdersFragment fragment;

    MyAllOrdersFragment$8(MyAllOrdersFragment fragment) {
        this.fragment = fragment;
    }

    public void onDetailClicked(Intent data) {
        ((MyOrderActivity) fragment.getActivity()).gotoDetail(data);
    }

    public void onPaymentClicked(Intent data) {
        ((MyOrderActivity) fragment.getActivity()).gotoPayment(data);
    }
}
