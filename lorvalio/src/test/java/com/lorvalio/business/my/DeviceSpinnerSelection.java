package com.lorvalio.business.my;

import android.os.Handler;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.AdapterView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * The host's part: a spinner or gallery tells its listener of a new selection after the code that
 * set it has run, as a device does (it reports it at the next layout). Robolectric's own shadow
 * calls the listener inside setSelection, which on the home screen reaches
 * HomeAdGalleryNew.onItemSelected before HomeAdGalleryNew.start has built its indicator dots.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerSelection extends ShadowAbsSpinner {

    @RealObject
    AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        final AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        super.setSelection(position);
        spinner.setOnItemSelectedListener(listener);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int selected = spinner.getSelectedItemPosition();
                    if (selected >= 0) {
                        listener.onItemSelected(spinner, spinner.getSelectedView(), selected, spinner.getSelectedItemId());
                    }
                }
            });
        }
    }
}
