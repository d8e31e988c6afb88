/*
 * Stand-in for the AMap search SDK, which no registry serves: the privacy-consent settings. The
 * stand-in sends nothing anywhere, so there is nothing for the consent to allow; the calls are
 * accepted and do nothing.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
