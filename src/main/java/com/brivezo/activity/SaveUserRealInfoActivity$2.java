package com.brivezo.activity;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.volley.VolleyUtil;

class SaveUserRealInfoActivity$2 implements Response.ErrorListener {

    SaveUserRealInfoActivity$2(SaveUserRealInfoActivity saveuserrealinfoactivity, Context context) {
        super();
        activity = saveuserrealinfoactivity;
        this.context = context;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure the server's message is shown and the screen stays open with the typed text,
        // so saving can be retried.
        VolleyUtil.showErrorMsg(context, error.getMessage());
    }

    final SaveUserRealInfoActivity activity;
    final Context context;

}
