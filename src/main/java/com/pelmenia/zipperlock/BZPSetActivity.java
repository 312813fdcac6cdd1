/*
 * Lets the user choose one picture for the lock screen and saves the choice at once. initialize
 * uses the intent's TYPE to pick a resource prefix, a preference key and a title. It reads the
 * stored index, then adds one tappable, index-tagged ImageView for each numbered drawable it
 * finds. onClick saves a tapped index and repaints the highlight through markSelected. Leaving
 * goes through ThaliaAdManager: the screen finishes either at once or when the Back interstitial
 * closes. The banner is attached only after a successful load, and the lifecycle methods pause,
 * resume and destroy it and update AppState.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelmenia.zipperlock.customComponents.AppState;

/**
 * Picks the background (TYPE 1), zipper (TYPE 2) or pendant (TYPE 3). The choices are the
 * drawables bg_zipper_N, zipper_vertical_N or pendant_v_N, counted from 0 until one is missing.
 * A tap stores N at once in the package-named preferences that the locks read.
 */
public class BZPSetActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {

    Typeface typeface;
    View headerLayout;
    ImageView headerBackBtn;
    TextView titleText;
    LinearLayout itemsHolder;
    /**
     * Set in initialize from TYPE. onClick writes under it, so it must be set before any item can
     * be tapped.
     */
    String prefKey;
    /**
     * Index of the highlighted item. It starts from the stored value, or 0 when unset, and changes
     * on each tap.
     */
    int selected;
    /**
     * Eight dp in pixels, used both as each item's margin and as the padding that markSelected
     * sets again.
     */
    int itemPadding;
    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bzp_set);
        initialize();
    }

    void initialize() {
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // The banner starts loading here but is not attached; bannerLoaded adds it to BannerHolder
        // only when loading succeeds.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);
        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.bzp_title_text);
        titleText.setTypeface(typeface);
        itemsHolder = (LinearLayout) findViewById(R.id.bzp_items_holder);

        // Any TYPE other than 2 or 3, or none, sets the background.
        String prefix;
        switch (getIntent().getIntExtra("TYPE", 1)) {
            case 2:
                prefix = "zipper_vertical_";
                prefKey = getString(R.string.ZIPPER_SELECTED_PREF_KEY);
                titleText.setText(R.string.bzp_title_zipper);
                break;
            case 3:
                prefix = "pendant_v_";
                prefKey = getString(R.string.PENDANT_SELECTED_PREF_KEY);
                titleText.setText(R.string.bzp_title_pendant);
                break;
            default:
                prefix = "bg_zipper_";
                prefKey = getString(R.string.BG_SELECTED_PREF_KEY);
                titleText.setText(R.string.bzp_title_bg);
                break;
        }
        // An unset key reads as 0, so the first item is highlighted on first use.
        selected = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(prefKey, 0);

        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2.0 itemPadding is 16 px and each item below is 320 px tall.
        itemPadding = (int) (8 * density);
        // getIdentifier returns 0 for an unknown name. With bg_zipper_0 to bg_zipper_4 present,
        // the loop adds five items and stops at i = 5. A gap in the numbering hides everything
        // after it.
        for (int i = 0; ; i++) {
            int id = getResources().getIdentifier(prefix + i, "drawable", getPackageName());
            if (id == 0) break;
            ImageView item = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (160 * density));
            params.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
            item.setLayoutParams(params);
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.setImageResource(id);
            // The tag carries the index N that a tap saves.
            item.setTag(i);
            // Items share this listener with the back button; onClick tells them apart by id and
            // tag.
            item.setOnClickListener(this);
            // markSelected compares child positions with selected, which is why items are added in
            // index order.
            itemsHolder.addView(item);
        }
        // Highlights the stored choice once all items exist.
        markSelected();
    }

    /**
     * Gives the chosen item btn_sel and every other one btn_normal. A stored index with no
     * drawable marks nothing.
     */
    void markSelected() {
        for (int i = 0; i < itemsHolder.getChildCount(); i++) {
            View item = itemsHolder.getChildAt(i);
            item.setBackgroundResource(i == selected ? R.drawable.btn_sel : R.drawable.btn_normal);
            // Set after the background, which may replace the padding with its own.
            item.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
    }

    @Override
    public void onClick(View v) {
        // Item views get no id, so they reach the default case. The tag check ignores any other
        // view without an Integer tag.
        switch (v.getId()) {
            case R.id.header_back_btn:
                onBackPressed();
                break;

            default:
                if (v.getTag() instanceof Integer) {
                    selected = (Integer) v.getTag();
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // later reads see the new index.
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(prefKey, selected).apply();
                    markSelected();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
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
        // Marks the app visible, which showInterstitial requires; onUserLeaveHint clears it again.
        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void onBackPressed() {
        // showInterstitial returns false when nothing is loaded or the app is hidden, and then the
        // screen closes at once; otherwise finish waits for interstitialClosed.
        if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)) finish();
    }

    @Override
    public void interstitialClosed(int placement) {
        // Only a close of the Back placement ends the screen.
        if(placement==getResources().getInteger(R.integer.Back)) finish();
    }

    @Override
    public void bannerLoaded(boolean loaded) {
        if(loaded && BannerHolder!=null && Banner!=null)
        {
            // Removing first keeps a repeated load from adding the same AdView again while it
            // already has a parent.
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Home or a switch to another app marks the app hidden, so no interstitial shows until a
        // screen resumes.
        AppState.getInstance().SetVisible(false);
    }
}
