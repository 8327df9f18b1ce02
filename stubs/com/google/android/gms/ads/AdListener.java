// Stand-in for the ad service's AdListener (the ad service is not rebuilt here): only the
// callbacks that MainActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void T() {
    }

    /** The shown ad was closed. */
    public void D() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
