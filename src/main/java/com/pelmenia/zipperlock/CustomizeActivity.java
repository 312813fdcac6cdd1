/*
 * Lets the user pick what to customize on the lock screen and which way the zipper runs, and opens
 * the matching screen for each choice. initialize wires every button to onClick and reads the
 * saved zipper orientation from the "MY_PREF" preferences, which onClick later overwrites. Leaving
 * the screen goes through onBackPressed, which may show an interstitial; in that case the activity
 * finishes only when interstitialClosed reports the Back placement. A banner is requested at
 * startup but is added to the layout only once bannerLoaded reports success, and it follows the
 * activity's pause, resume and destroy calls.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelmenia.zipperlock.customComponents.AppState;

public class CustomizeActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface{

    Typeface typeface;
    View headerLayout;
    ImageView headerBackBtn;
    RelativeLayout setBgBtn,setDateTimeBtn,setZipperColorBtn,setPendantBtn,customizeDoneBtn;
    RelativeLayout zipperVerticalBtn,zipperHorizontalBtn;
    RelativeLayout previewBtn;
    TextView setBgText,setDateTimeText,setZipperColorText,setPendantText,customizeDoneText;
    TextView verticalText,horizontalText;
    TextView previewTxt;
    /**
     * Created in initialize and possibly null, so every lifecycle call checks it first; it is
     * shown only after bannerLoaded(true).
     */
    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        initialize();
    }

    void initialize(){
        // The asset path comes from the font_name string resource, and the same Typeface object is
        // applied to every label below.
        typeface = Typeface.createFromAsset(getAssets(),getString(R.string.font_name));
        BannerHolder=(RelativeLayout) findViewById(R.id.BannerHolder);
        // The activity is passed both as the context and as the listener that receives
        // bannerLoaded; the banner is not placed in any layout here.
        Banner=ThaliaAdManager.getInstance().createBanner(this, this);
        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);
        setBgBtn = (RelativeLayout) findViewById(R.id.set_bg_btn);
        setDateTimeBtn = (RelativeLayout) findViewById(R.id.set_date_and_time_btn);
        setZipperColorBtn = (RelativeLayout) findViewById(R.id.set_pattern_type_btn);
        setPendantBtn = (RelativeLayout) findViewById(R.id.set_pendant_btn);
        customizeDoneBtn = (RelativeLayout) findViewById(R.id.customize_done_btn);
        zipperHorizontalBtn = (RelativeLayout) findViewById(R.id.zipper_horizontal_btn);
        zipperVerticalBtn = (RelativeLayout) findViewById(R.id.zipper_vertical_btn);
        previewBtn = (RelativeLayout) findViewById(R.id.preview_btn);
        // Only the exact value "0" (any case) hides the orientation row; any other value leaves it
        // visible.
        if(getString(R.string.enable_position_switch).equalsIgnoreCase("0"))
        {
            LinearLayout positionLL=(LinearLayout)findViewById(R.id.positionHolder);
            positionLL.setVisibility(View.GONE);
        }

        setBgBtn.setOnClickListener(this);
        setDateTimeBtn.setOnClickListener(this);
        setZipperColorBtn.setOnClickListener(this);
        setPendantBtn.setOnClickListener(this);
        customizeDoneBtn.setOnClickListener(this);
        zipperHorizontalBtn.setOnClickListener(this);
        zipperVerticalBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);

        setBgText = (TextView) findViewById(R.id.set_bg_text);
        setDateTimeText = (TextView) findViewById(R.id.set_date_and_time_text);
        setZipperColorText = (TextView) findViewById(R.id.set_pattern_type_text);
        setPendantText = (TextView) findViewById(R.id.set_pendant_text);
        customizeDoneText = (TextView) findViewById(R.id.customize_done_text);
        setPendantText = (TextView) findViewById(R.id.set_pendant_text);
        verticalText = (TextView) findViewById(R.id.zipper_vertical_text);
        horizontalText = (TextView) findViewById(R.id.zipper_horizontal_text);
        previewTxt = (TextView) findViewById(R.id.preview_text);

        previewTxt.setTypeface(typeface);
        setBgText.setTypeface(typeface);
        setDateTimeText.setTypeface(typeface);
        setZipperColorText.setTypeface(typeface);
        setPendantText.setTypeface(typeface);
        customizeDoneText.setTypeface(typeface);
        verticalText.setTypeface(typeface);
        horizontalText.setTypeface(typeface);

        SharedPreferences prefs = getSharedPreferences("MY_PREF",MODE_PRIVATE);
        // 1 means vertical and 2 horizontal, matching what onClick stores; when the key is absent
        // it defaults to 1, and any value other than 1 highlights horizontal.
        int zipperPos = prefs.getInt("zipperPos",1);

        if (zipperPos == 1) {
            zipperVerticalBtn.setBackgroundResource(R.drawable.btn_sel);
            zipperHorizontalBtn.setBackgroundResource(R.drawable.btn_normal);
        } else {
            zipperHorizontalBtn.setBackgroundResource(R.drawable.btn_sel);
            zipperVerticalBtn.setBackgroundResource(R.drawable.btn_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the done button and the header back arrow go through onBackPressed, so the
            // interstitial gating applies to each of them.
            case R.id.customize_done_btn:
                onBackPressed();
                break;

            case R.id.header_back_btn:
                onBackPressed();
                break;

            case R.id.preview_btn:
                startActivity(new Intent(CustomizeActivity.this, PreviewActivity.class));
                break;

            // The three BZPSetActivity entries open the same activity and differ only by the TYPE
            // extra: 1 for background, 2 for this button, 3 for pendant.
            case R.id.set_bg_btn:
                Intent intent = new Intent(CustomizeActivity.this, BZPSetActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;

            case R.id.set_date_and_time_btn:
                startActivity(new Intent(CustomizeActivity.this, LockScreenDetailsActivity.class));
                break;

            case R.id.set_pattern_type_btn:
                Intent intent2 = new Intent(CustomizeActivity.this, BZPSetActivity.class);
                intent2.putExtra("TYPE", 2);
                startActivity(intent2);
                break;

            case R.id.set_pendant_btn:
                Intent intent3 = new Intent(CustomizeActivity.this, BZPSetActivity.class);
                intent3.putExtra("TYPE", 3);
                startActivity(intent3);
                break;

            case R.id.zipper_horizontal_btn:
                // apply() writes in the background, so the highlight is updated here directly
                // rather than re-read from preferences; the next initialize reads 2 and highlights
                // horizontal.
                getSharedPreferences("MY_PREF",MODE_PRIVATE).edit().putInt("zipperPos",2).apply();
                zipperHorizontalBtn.setBackgroundResource(R.drawable.btn_sel);
                zipperVerticalBtn.setBackgroundResource(R.drawable.btn_normal);
                break;

            case R.id.zipper_vertical_btn:
                getSharedPreferences("MY_PREF",MODE_PRIVATE).edit().putInt("zipperPos",1).apply();
                zipperVerticalBtn.setBackgroundResource(R.drawable.btn_sel);
                zipperHorizontalBtn.setBackgroundResource(R.drawable.btn_normal);
                break;

        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the activity is in the foreground.
        if (Banner != null) Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null) Banner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null) Banner.resume();
        // Marks the app as visible each time this screen returns; onUserLeaveHint clears the flag
        // when the user leaves for another app.
        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void onBackPressed() {
        // If showInterstitial returns false the activity finishes at once; if it returns true,
        // finishing waits for interstitialClosed.
        if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)) finish();
    }



    @Override
    public void interstitialClosed(int placement) {
        // Only a close for the Back placement finishes the activity; a close for any other
        // placement leaves it open.
        if(placement==getResources().getInteger(R.integer.Back)) finish();
    }


    @Override
    public void bannerLoaded(boolean loaded) {
        // removeAllViews first means a repeated successful load does not try to add the same
        // banner a second time; a failed load leaves the holder as the layout defines it.
        if(loaded && BannerHolder!=null && Banner!=null)
        {
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user leaves the activity on their own, such as by pressing Home, but not
        // when this activity starts one of its own screens.
        AppState.getInstance().SetVisible(false);
    }
}
