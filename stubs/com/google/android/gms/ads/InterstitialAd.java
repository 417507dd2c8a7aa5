// Stand-in for the Google Mobile Ads interstitial (an ad service, not rebuilt here): loadAd marks it
// loaded; show displays nothing, logs one line, clears the mark and reports the close, as the service
// does when the user closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * onAdClosed fires inside show, not on user close.
     */
    public void show() {
        Log.i("InterstitialAd", "interstitial stand-in: show");
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
