/*
 * Stand-in for Google's mobile ads SDK (an ad service, not rebuilt here): it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * This is empty here, whereas the SDK initializes itself with this app id.
     */
    public static void initialize(Context context, String appId) {
    }
}
