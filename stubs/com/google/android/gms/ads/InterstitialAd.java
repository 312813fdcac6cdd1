// Stand-in for the Google Mobile Ads SDK's InterstitialAd (no network, it shows and closes at once).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * loadAd ends on the main looper (then isLoaded is true and onAdLoaded is called). show uses up the
 * loaded ad and reports onAdClosed on the main looper, after show returns.
 */
public class InterstitialAd {

    private AdListener mAdListener;
    private boolean mLoaded;

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        if (mLoaded) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) mAdListener.onAdClosed();
            }
        });
    }
}
