/*
 * Receives the date chosen in the birthday picker and formats its millisecond timestamp as
 * yyyy-MM-dd. It writes that text into the birthday field, which submission later reads back.
 */
package com.brivezo.activity;

import com.brivezo.app.MovieDatePickerDialog;
import com.brivezo.util.TimeUtil;
import com.brivezo.view.datepicker.DatePicker;

class BirthdaySetListener implements MovieDatePickerDialog.OnDateSetListener{
    private final CreateMembercardActivity activity;

    BirthdaySetListener(CreateMembercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, long timestampMillis) {
        String selDate = TimeUtil.formatTime(timestampMillis, "yyyy-MM-dd");
        activity.birthdayText.setText(selDate);
    }

}
