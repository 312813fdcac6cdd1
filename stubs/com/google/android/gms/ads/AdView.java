// Stand-in for the Google Mobile Ads SDK's banner view (no network, it shows a placeholder "Ad").
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A 50dp high, full width banner. loadAd ends on the main looper, after it returns: the view then
 * reads "Ad" and onAdLoaded is called. A load that ends while paused is held until resume; one that
 * ends after destroy reports onAdFailedToLoad.
 */
public class AdView extends TextView {

    private AdListener mAdListener;
    private boolean mPaused, mDestroyed, mLoadPending;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLoad();
            }
        });
    }

    private void finishLoad() {
        if (mPaused && !mDestroyed) {
            mLoadPending = true;
            return;
        }
        mLoadPending = false;
        if (!mDestroyed) setText("Ad");
        if (mAdListener == null) return;
        if (mDestroyed) mAdListener.onAdFailedToLoad();
        else mAdListener.onAdLoaded();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if (mLoadPending) finishLoad();
    }

    public void destroy() {
        mDestroyed = true;
        if (mLoadPending) finishLoad();
    }
}
