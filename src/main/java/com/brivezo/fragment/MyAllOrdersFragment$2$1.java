package com.brivezo.fragment;

import android.content.Intent;
import android.view.View;

import com.brivezo.activity.ScheduleActivity;

class MyAllOrdersFragment$2$1 implements View.OnClickListener {
    final MyAllOrdersFragment$2 listener;

    MyAllOrdersFragment$2$1(MyAllOrdersFragment$2 listener) {
        this.listener = listener;
    }

    /**
     * Opens the schedule screen and finishes the host activity, so back does not return to the
     * empty order list.
     */
    public void onClick(View v) {
        listener.fragment.startActivity(new Intent(listener.fragment.mContext, ScheduleActivity.class));
        listener.fragment.getActivity().finish();
    }
}
