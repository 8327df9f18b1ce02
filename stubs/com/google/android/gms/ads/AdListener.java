// Stand-in for the ad service's AdListener (the ad service is not rebuilt here): only the
// callbacks that MainActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
