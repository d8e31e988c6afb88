package com.brivezo.activity;

import android.app.Activity;

import com.android.volley.Response;
import com.brivezo.util.Progress;

class ResetPayPasswordActivity$2 implements Response.Listener {

    ResetPayPasswordActivity$2(ResetPayPasswordActivity resetpaypasswordactivity) {
        super();
        activity = resetpaypasswordactivity;
    }
    @Override
    public void onResponse(Object obj) {
        // The response body is not read. The caller gets RESULT_OK and this screen closes.
        activity.toastShort("重设支付密码成功");
        activity.setResult(Activity.RESULT_OK);
        Progress.dismissProgress();
        activity.finish();
    }

    final ResetPayPasswordActivity activity;
}
