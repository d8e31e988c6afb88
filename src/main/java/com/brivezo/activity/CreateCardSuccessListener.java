/*
 * Forwards the card-creation reply to the activity, which finishes only on a non-empty list. It
 * then re-enables the commit button, so an empty result still lets the user submit again.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.model.CreateCardModel;

import java.util.List;

class CreateCardSuccessListener implements Response.Listener<List<CreateCardModel>> {
    private final CreateMembercardActivity activity;

    CreateCardSuccessListener(CreateMembercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<CreateCardModel> result) {
        activity.handleCreateResult(result);

        activity.commitButton.setClickable(true);
    }
}
