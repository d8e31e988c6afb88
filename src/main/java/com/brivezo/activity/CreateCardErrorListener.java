/*
 * Handles a failed card-creation request. It closes the progress dialog, shows the error text and
 * re-enables the commit button that submitMemberCard disabled to block repeat submissions.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

class CreateCardErrorListener implements Response.ErrorListener{
    private final CreateMembercardActivity activity;

    CreateCardErrorListener(CreateMembercardActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        Progress.dismissProgress();
        VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
        activity.commitButton.setClickable(true);
    }
}
