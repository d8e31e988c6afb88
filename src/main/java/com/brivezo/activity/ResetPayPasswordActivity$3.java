package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

class ResetPayPasswordActivity$3 implements Response.ErrorListener {

    ResetPayPasswordActivity$3(ResetPayPasswordActivity resetpaypasswordactivity) {
        super();
        activity = resetpaypasswordactivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        Progress.dismissProgress();
        VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
        // After a failed request both entries are cleared, so the user types the new password
        // twice again from step 1.
        activity.resetInput();
    }

    final ResetPayPasswordActivity activity;
}
