/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), a service that is not rebuilt here: ads
 * load at once and show blank. Written for this project; only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
