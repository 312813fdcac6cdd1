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
 * reads "Ad" and onAdLoaded is called, or onAdFailedToLoad once the view is destroyed. It has no
 * refresh, so pause and resume have nothing to stop.
 */
public class AdView extends TextView {

    private AdListener mAdListener;
    private boolean mDestroyed;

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
                if (!mDestroyed) setText("Ad");
                if (mAdListener == null) return;
                if (mDestroyed) mAdListener.onAdFailedToLoad();
                else mAdListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
    }
}
