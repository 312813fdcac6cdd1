/*
 * Guides a two-step pattern setup. In the first mode, the pattern view saves a drawn pattern, and
 * passwordSaved keeps it and enables OK. OK switches to the second mode, which checks a redraw
 * against that pattern. A match reaches screenUnlocked, which stores it under "PASSWORD" in
 * MY_PREF and leaves after one second; a mismatch wiggles the prompt. Reset and every onResume
 * return to the first mode. Leaving goes through the Back interstitial, and the banner follows the
 * activity lifecycle.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelmenia.zipperlock.customComponents.AppState;
import com.pelmenia.zipperlock.pattern.MyPatternLayout;
import com.pelmenia.zipperlock.pattern.UnlockScreenListener;

public class SetPatternActivity extends Activity implements View.OnClickListener, UnlockScreenListener,ThaliaAdManager.OnInterstitialClosed,ThaliaAdManager.BannerListenerInterface{
    RelativeLayout btnReset,btnCancel,btnOk,patternHolder,relativeBg,BannerHolder;
    MyPatternLayout mMyPatternLayout;
    Typeface typeface;
    TextView txtOk,txtReset,txtNotify;
    Animation wiggleAnim;
    AdView Banner;

    /**
     * The two setup steps that setElements switches between: draw a new pattern, then redraw it to
     * confirm.
     */
    private final int MODE_FIRST = 1;
    private final int MODE_SECOND = 2;

    int CURRENT_MODE;
    /**
     * Pattern from the first draw; written to preferences only after a matching redraw.
     */
    private String CURRENT_PASSWORD = "";
    // Leaves the screen a second after a matching redraw, unless Back or destroy comes first.
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern);

        CURRENT_MODE = MODE_FIRST;

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        wiggleAnim = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);

        relativeBg = (RelativeLayout)findViewById(R.id.pattern_lock);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeBg.setBackground(ContextCompat.getDrawable(this, R.drawable.bg));
        } else {
            relativeBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
        }


        patternHolder = (RelativeLayout)findViewById(R.id.pattern_relative_holder);
        // The holder for the OK and Reset buttons stays hidden until a first pattern has been
        // drawn.
        patternHolder.setVisibility(View.INVISIBLE);

        btnOk = (RelativeLayout)findViewById(R.id.pattern_btn_ok);
        btnOk.setOnClickListener(this);
        btnReset = (RelativeLayout)findViewById(R.id.pattern_btn_reset);
        btnReset.setOnClickListener(this);
        btnReset.setEnabled(false);
        btnCancel = (RelativeLayout)findViewById(R.id.pattern_btn_cancel);
        btnCancel.setVisibility(View.GONE);
        btnCancel.setEnabled(false);
        mMyPatternLayout = (MyPatternLayout)findViewById(R.id.my_pattern_lock);
        mMyPatternLayout.setListener(this);

        BannerHolder = (RelativeLayout)findViewById(R.id.BannerHolder);
        // The banner is created now but added to its holder only when bannerLoaded reports
        // success.
        Banner = ThaliaAdManager.getInstance().createBanner(this,this);

        txtNotify = (TextView)findViewById(R.id.txtNotify);
        txtNotify.setTypeface(typeface);

        txtOk = (TextView)findViewById(R.id.ok_pattern_text);
        txtOk.setTypeface(typeface);
        txtReset = (TextView)findViewById(R.id.reset_pattern_text);
        txtReset.setTypeface(typeface);

        setElements();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.pattern_btn_ok:

                CURRENT_MODE = MODE_SECOND;
                setElements();

                break;

            case R.id.pattern_btn_reset:

                CURRENT_MODE = MODE_FIRST;
                setElements();
                break;
        }
    }


    /**
     * Applies CURRENT_MODE to the views. Both branches re-enable and clear the pattern view, so a
     * switch always starts from an empty grid.
     */
    private void setElements()
    {
        switch (CURRENT_MODE)
        {
            case MODE_FIRST:
            {
               mMyPatternLayout.setEnabled(true);
               mMyPatternLayout.Reset();
                txtNotify.setText(getString(R.string.draw_new_pattern));
                btnReset.setEnabled(false);
                btnOk.setEnabled(false);
                patternHolder.setVisibility(View.INVISIBLE);
                mMyPatternLayout.SET_MODE_SAVE_PASSWORD();
            }break;
            case MODE_SECOND:{
                mMyPatternLayout.setEnabled(true);
                mMyPatternLayout.Reset();
                mMyPatternLayout.SET_MODE_CHECK_PASSWORD();
                // In the second step, the pattern view compares the redraw with the pattern kept
                // by passwordSaved.
                mMyPatternLayout.SetPassword(CURRENT_PASSWORD);
                txtNotify.setText(getString(R.string.redraw_pattern));
                patternHolder.setVisibility(View.VISIBLE);
                btnReset.setEnabled(true);
            }break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks the app as not visible when the user leaves; onResume marks it visible again.
        AppState.getInstance().SetVisible(false);
    }

    @Override
    public void screenUnlocked() {
        // Disabling the pattern view and buttons prevents further input during the one-second
        // delay.
        getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).edit().putString("PASSWORD",CURRENT_PASSWORD).apply();
        mMyPatternLayout.setEnabled(false);
        btnOk.setEnabled(false);
        btnReset.setEnabled(false);
        // A total of 1000 ms with a 1000 ms interval means onFinish fires once, after one second,
        // and then leaves through onBackPressed.
        timer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                SetPatternActivity.this.onBackPressed();
            }
        };
        timer.start();
    }

    @Override
    public void wrongPassword() {
        txtNotify.startAnimation(wiggleAnim);
    }

    @Override
    public void passwordSaved(String password) {
        btnOk.setEnabled(true);
        btnReset.setEnabled(true);
        patternHolder.setVisibility(View.VISIBLE);
        // Locks the drawn pattern in place until OK confirms it or Reset discards it.
        mMyPatternLayout.setEnabled(false);
        CURRENT_PASSWORD = password;


    }


    @Override
    protected void onPause() {
        if (Banner != null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the timer from calling onBackPressed after the activity is destroyed.
        if (timer != null)
            timer.cancel();
        if (Banner != null)
            Banner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();

        // Every resume restarts from the first step, discarding a half-finished setup.
        CURRENT_MODE = MODE_FIRST;
        setElements();

        AppState.getInstance().SetVisible(true);

    }
    @Override
    public void onBackPressed() {
        // Cancelled first so a pending timer cannot trigger a second Back after this one.
        if (timer != null)
            timer.cancel();
        if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)){
            finish();
        }
    }


    @Override
    public void interstitialClosed(int interstitialNumber)
    {
        if(interstitialNumber == getResources().getInteger(R.integer.Back))
        {
            finish();
        }
    }
    @Override
    public void bannerLoaded(boolean loaded) {
        if(loaded)
        {
            // removeAllViews runs before addView because a view that already has a parent cannot
            // be added again, for example after a second load.
            if (BannerHolder != null && Banner != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

}
