/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), a service that is not rebuilt here: ads
 * load at once and show blank. Written for this project; only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Ignores the id, while the SDK marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
