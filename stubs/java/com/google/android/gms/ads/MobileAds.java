/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), a service that is not rebuilt here: ads
 * load at once and show blank. Written for this project; only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Does nothing, while the SDK starts up with this app id.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
