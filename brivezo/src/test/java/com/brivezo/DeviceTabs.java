package com.brivezo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets a TabHost work as on a device. Robolectric's default TabHost shadow puts each tab's indicator
 * straight into the TabHost, over the screen, instead of into its TabWidget, so the home screen's tab
 * bar neither shows nor takes taps. With these two shadows (use both:
 * {@code @Config(shadows = {DeviceTabs.Host.class, DeviceTabs.Spec.class})}) the framework's own
 * TabHost and TabSpec code runs.
 */
public final class DeviceTabs {

    private DeviceTabs() {
    }

    /** TabHost with no replaced methods: the framework's code runs. */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /** TabHost.TabSpec with no replaced methods: the framework's code runs. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
