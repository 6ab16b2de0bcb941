// Stand-in for the AdMob SDK's listener: the callbacks that the app overrides. Ad services are not rebuilt.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad, which the SDK's AdListener has.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
