package com.brivezo.activity;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.brivezo.model.MemberCard;

class SetPayPassWordActivity$1 implements Response.Listener {

    SetPayPassWordActivity$1(SetPayPassWordActivity setpaypasswordactivity, Context context, MemberCard membercard) {
        super();
        activity = setpaypasswordactivity;
        this.context = context;
        card = membercard;
    }
    @Override
    public void onResponse(Object obj) {
        // Reached only when the server allows recovery. The response body is ignored and the card
        // is forwarded under "memberCard".
        Intent intent = new Intent(context, FindPayPasswordActivity.class);
        intent.putExtra("memberCard", card);
        context.startActivity(intent);
    }

    final SetPayPassWordActivity activity;
    final Context context;
    final MemberCard card;

}
