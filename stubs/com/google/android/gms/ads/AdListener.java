/*
 * Stand-in for Google's mobile ads SDK (an ad service, not rebuilt here): it never fills an ad.
 */
package com.google.android.gms.ads;

public class AdListener {

    /** An ad was loaded. */
    public void a() {
    }

    /** Loading failed with the given error code. */
    public void a(int errorCode) {
    }

    /** The ad was closed. */
    public void b() {
    }
}
