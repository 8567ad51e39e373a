/*
 * Stand-in for Google's mobile ads SDK (an ad service, not rebuilt here): it never fills an ad.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
