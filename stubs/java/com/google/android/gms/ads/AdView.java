/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), a service that is not rebuilt here: ads
 * load at once and show blank. Written for this project; only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, while the SDK fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
