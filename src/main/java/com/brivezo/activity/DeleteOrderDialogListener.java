/*
 * Dialog click handler that, for any button, shows a progress indicator and asks the seat activity
 * to delete the held order, which then resubmits the selection.
 */
package com.brivezo.activity;

import android.content.DialogInterface;

import com.brivezo.model.data.TicketOrder;
import com.brivezo.util.Progress;

class DeleteOrderDialogListener implements DialogInterface.OnClickListener {
    /**
     * Both fields must be set before the dialog is shown, because onClick dereferences them
     * without checks.
     */
    TicketOrder order;
    SelectSeatActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Progress.showProgress(this.activity.mContext);
        this.activity.deleteOrder(this.order);
    }
}
