// Stand-in for the Google Mobile Ads SDK's AdListener (no network, placeholder ads only).
package com.google.android.gms.ads;

/**
 * Receives the ad events of an AdView or InterstitialAd, always on the main looper. Override only
 * the events you need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdClosed() {
    }
}
