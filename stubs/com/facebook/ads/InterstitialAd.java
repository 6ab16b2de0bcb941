// Stand-in for the Audience Network SDK's interstitial. Ad services are not rebuilt: an ad never
// fills, so isAdLoaded() stays false and show() does nothing, and each screen goes on without one.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped here, so not even onError fires.
     */
    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
