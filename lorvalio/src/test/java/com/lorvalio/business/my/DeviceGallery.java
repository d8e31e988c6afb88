package com.lorvalio.business.my;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.KeyEvent;
import android.widget.Gallery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: a gallery stepped by the arrow keys (HomeAdGalleryNew's banner timer) moves to
 * the next banner at once. On a device the step is a short scroll animation; here the clock stands
 * still while Robolectric runs the looper empty, so that animation would post itself for ever.
 */
@Implements(Gallery.class)
public class DeviceGallery extends DeviceSpinnerSelection {

    @RealObject
    Gallery gallery;

    @Implementation
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            int next = gallery.getSelectedItemPosition() + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
            if (next >= 0 && next < gallery.getCount()) {
                gallery.setSelection(next);
                return true;
            }
            return false;
        }
        return reflector(GalleryReflector.class, gallery).onKeyDown(keyCode, event);
    }

    @ForType(Gallery.class)
    interface GalleryReflector {
        @Direct
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
