package com.brivezo.activity;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.volley.VolleyUtil;

class SetPayPassWordActivity$2 implements Response.ErrorListener {

    SetPayPassWordActivity$2(SetPayPassWordActivity setpaypasswordactivity, Context context) {
        super();
        activity = setpaypasswordactivity;
        this.context = context;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // A refusal and a network failure both land here. The server's message is shown and no
        // screen is opened.
        VolleyUtil.showErrorMsg(context, error.getMessage());
    }

    final SetPayPassWordActivity activity;
    final Context context;

}
