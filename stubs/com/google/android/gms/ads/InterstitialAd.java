// Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt here): every load
// succeeds, and showing the ad closes it at once. The listener hears of both on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored here, unlike the library, which keeps it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The stand-in has nothing to draw, so the ad closes at once. */
    public void show() {
        loaded = false;
        mainHandler.post(() -> listener.onAdClosed());
    }
}
