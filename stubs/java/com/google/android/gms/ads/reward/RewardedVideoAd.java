/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), a service that is not rebuilt here: ads
 * load at once and show blank. Written for this project; only the members the app calls.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads at once; the listener hears of it on the main looper. */
    public void loadAd(String adUnitId, com.google.android.gms.ads.AdRequest request) {
        // Ignores the unit id and the request and never fails, while the SDK loads over the
        // network.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    /** A blank video, watched to its end: opened, rewarded, closed. */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips onRewardedVideoStarted and onRewardedVideoCompleted, which the SDK calls
                // during playback.
                listener.onRewardedVideoAdOpened();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
