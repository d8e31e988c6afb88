package com.lorvalio;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The animation clock for screens with galleries (Gallery flings run on a Scroller): each read is a
 * frame later, as on a device where time passes between frames. Under Robolectric the clock stands
 * still while the looper runs what is due, so a fling that posts itself again would never end.
 */
@Implements(AnimationUtils.class)
public class AnimationClock {

    private static long frames;

    @Implementation
    protected static long currentAnimationTimeMillis() {
        frames++;
        return SystemClock.uptimeMillis() + 16 * frames;
    }
}
