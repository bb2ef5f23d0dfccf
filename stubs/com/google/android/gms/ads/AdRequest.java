// Stand-in for the ad SDK's AdRequest, which no registry here serves: an empty request that
// InterstitialAd accepts. No ad service is reached.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
