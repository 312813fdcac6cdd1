package com.pelmenia.zipperlock;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelmenia.zipperlock.customComponents.AppState;

/**
 * Makes the screens' banners and keeps one interstitial loaded. An interstitial is shown only while
 * the app is visible; once it closes, the next one is loaded.
 */
public class ThaliaAdManager {

    public interface OnInterstitialClosed {
        void interstitialClosed(int type);
    }

    public interface BannerListenerInterface {
        void bannerLoaded(boolean loaded);
    }

    private static ThaliaAdManager instance;

    private InterstitialAd mInterstitial;
    private OnInterstitialClosed mOnInterstitialClosed;
    private int mShownType;

    public static ThaliaAdManager getInstance() {
        if (instance == null) instance = new ThaliaAdManager();
        return instance;
    }

    public void LoadAllInterstitials() {
        if (mInterstitial == null) {
            mInterstitial = new InterstitialAd();
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    OnInterstitialClosed listener = mOnInterstitialClosed;
                    mOnInterstitialClosed = null;
                    mInterstitial.loadAd();
                    if (listener != null) listener.interstitialClosed(mShownType);
                }
            });
        }
        mInterstitial.loadAd();
    }

    /** bannerLoaded comes later, on the main looper, once the load has ended. */
    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        AdView banner = new AdView(activity);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.bannerLoaded(true);
            }

            @Override
            public void onAdFailedToLoad() {
                listener.bannerLoaded(false);
            }
        });
        banner.loadAd();
        return banner;
    }

    /** Returns false when no interstitial is ready; otherwise shows it and reports its close. */
    public boolean showInterstitial(int type, OnInterstitialClosed listener) {
        if (!AppState.getInstance().IsVisible() || mInterstitial == null || !mInterstitial.isLoaded())
            return false;
        mShownType = type;
        mOnInterstitialClosed = listener;
        mInterstitial.show();
        return true;
    }
}
