/*
 * A settings screen for the lock screen. It loads four on/off flags and a time format mode from
 * SharedPreferences and shows them in checkboxes and in two highlighted buttons. Taps change only
 * the in-memory copies, and the done button commits all five values together. Every way out goes
 * through onBackPressed, which may first show an interstitial and then finishes in
 * interstitialClosed. A banner is requested in initialize but is only placed in its holder when
 * bannerLoaded reports success. onCreate builds the views and preferences before it sets up the
 * image loader.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelmenia.zipperlock.customComponents.AppState;
import com.pelmenia.zipperlock.customComponents.DateFormatDialog;

/**
 * The activity is its own listener for clicks, interstitial closing and banner loading, so all
 * three kinds of callback arrive on this object.
 */
public class LockScreenDetailsActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface  {

       
    
    
      RelativeLayout enableBatteryBtn;
      RelativeLayout enableMissedCallBtn;
      RelativeLayout enableSMSBtn;
      RelativeLayout enableDateBtn;
      RelativeLayout timeAmBtn;
      RelativeLayout time24Btn;
    
      RelativeLayout dateFormatBtn;
      
      TextView doneText;
      TextView enableBatteryText;
      TextView enableMissedCallText;
      TextView enableSMSText;
      TextView enableDateText;
      TextView timeAmPmText;
      TextView time24hText;
      
      TextView dateFormatTxt;
      
      RelativeLayout doneBtn;
      
      
      CheckBox enableBatteryCheckBox;
      CheckBox enableMissedCallCheckBox;
      CheckBox enableSMSCheckBox;
      CheckBox enableDateCheckBox;
      
      ImageView headerBackBtn;
      
      
      /**
       * These are working copies of the stored flags. Toggles change only these fields and the
       * checkboxes, and only the done branch of onClick writes them back.
       */
      boolean batteryEnabled;
      boolean missedCallEnabled;
      boolean smsEnabled;
      boolean dateEnabled;
      
      /**
       * Static, so every instance of this activity shares one reference.
       */
      static SharedPreferences spf;
      
      /**
       * These key names are filled from string resources in initialize and stay null until it
       * runs.
       */
      String BATTERY_ON_PREF_KEY;
      String MISSED_CALL_ON_PREF_KEY;
      String SMS_ON_PREF_KEY;
      String TIME_ON_PREF_KEY;
      String DATE_ON_PREF_KEY;
      String TIME_FORMAT_PREF_KEY;
      String DATE_FORMAT_PREF_KEY;
      
      Typeface typeface;
      

    /**
     * One editor is taken in initialize and reused. Its puts have no effect until the commit in
     * the done branch.
     */
    SharedPreferences.Editor spfEdit;
    
    
    /**
     * Holds 1 or 0 after a valid selection. Any other stored integer is kept as loaded, because
     * setTimeFormat ignores it.
     */
    int timeFormatMode;
    
        
    RelativeLayout BannerHolder;
    RelativeLayout NativeHolder;

    AdView Banner;
    
    
    View headerLayout;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_details);
        initialize();
        initImageLoader();
    }
    
    private void initImageLoader()
    {

        // Images are cached on disk, stretched to exactly the target size, and decoded as 32-bit
        // ARGB bitmaps.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        // The weak memory cache lets the garbage collector reclaim cached bitmaps when memory runs
        // low.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(config);
    }
    
    

    void initialize() {
        
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
      
        // The file is named after the package, and the static field is reassigned on each
        // creation.
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEdit = spf.edit();          
        
        BATTERY_ON_PREF_KEY = getString(R.string.BATTERY_ON_PREF_KEY);
        MISSED_CALL_ON_PREF_KEY = getString(R.string.MISSED_CALL_ON_PREF_KEY);
        SMS_ON_PREF_KEY = getString(R.string.SMS_ON_PREF_KEY);
        TIME_ON_PREF_KEY = getString(R.string.TIME_ON_PREF_KEY);
        DATE_ON_PREF_KEY = getString(R.string.DATE_ON_PREF_KEY);
        TIME_FORMAT_PREF_KEY = getString(R.string.TIME_FORMAT_PREF_KEY);
        DATE_FORMAT_PREF_KEY = getString(R.string.DATE_FORMAT_PREF_KEY);
        
        // With no stored value, the mode starts at 1, the 24-hour clock.
        timeFormatMode =  spf.getInt(TIME_FORMAT_PREF_KEY, 1);
        
        // Each flag defaults to true, so on a first run all four items start checked.
        dateEnabled = spf.getBoolean(DATE_ON_PREF_KEY, true);
        batteryEnabled = spf.getBoolean(BATTERY_ON_PREF_KEY, true);
        missedCallEnabled = spf.getBoolean(MISSED_CALL_ON_PREF_KEY, true);
        smsEnabled = spf.getBoolean(SMS_ON_PREF_KEY, true);
        
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        // Passing this as the listener means bannerLoaded is called back later. Banner may be
        // null, which is why every later use checks it.
        Banner=ThaliaAdManager.getInstance().createBanner(this, this);
        
        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = (ImageView)headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);
            
        doneBtn = (RelativeLayout) findViewById(R.id.lock_details_done_btn);
        
        enableBatteryBtn = (RelativeLayout) findViewById(R.id.enable_battery_btn);
        enableMissedCallBtn = (RelativeLayout) findViewById(R.id.enable_missed_call_btn);
        enableSMSBtn = (RelativeLayout) findViewById(R.id.enable_sms_btn);
        timeAmBtn = (RelativeLayout) findViewById(R.id.time_am_pm_btn);
        time24Btn = (RelativeLayout) findViewById(R.id.time_24h_btn);
        dateFormatBtn = (RelativeLayout) findViewById(R.id.set_date_format_btn);
        enableDateBtn = (RelativeLayout) findViewById(R.id.enable_date_btn);
        
        doneBtn.setOnClickListener(this);
        
        enableBatteryBtn.setOnClickListener(this);
        enableMissedCallBtn.setOnClickListener(this);
        enableSMSBtn.setOnClickListener(this);
        timeAmBtn.setOnClickListener(this);
        time24Btn.setOnClickListener(this);
        dateFormatBtn.setOnClickListener(this);
        enableDateBtn.setOnClickListener(this);
                
        
        
        doneText = (TextView) findViewById(R.id.lock_details_done_text);
        
        enableBatteryText = (TextView) findViewById(R.id.enable_battery_text);
        enableMissedCallText = (TextView) findViewById(R.id.enable_missed_call_text);
        enableSMSText = (TextView) findViewById(R.id.enable_sms_text);
        timeAmPmText = (TextView) findViewById(R.id.time_am_pm_text);
        time24hText = (TextView) findViewById(R.id.time_24h_text);
        dateFormatTxt = (TextView) findViewById(R.id.set_date_format_text);
        enableDateText = (TextView) findViewById(R.id.enable_date_text);
        
        
        
        doneText.setTypeface(typeface);
        
        enableBatteryText.setTypeface(typeface);
        enableMissedCallText.setTypeface(typeface);
        enableSMSText.setTypeface(typeface);
        enableDateText.setTypeface(typeface);
        timeAmPmText.setTypeface(typeface);
        time24hText.setTypeface(typeface);
        dateFormatTxt.setTypeface(typeface);
        
        // This must run after timeAmBtn and time24Btn are found, because it sets their
        // backgrounds. Calling it earlier would dereference null fields.
        setTimeFormat(timeFormatMode);
                
        enableBatteryCheckBox = (CheckBox) findViewById(R.id.enable_battery_checkbox);
        enableMissedCallCheckBox = (CheckBox) findViewById(R.id.enable_missed_call_checkbox);
        enableSMSCheckBox = (CheckBox) findViewById(R.id.enable_sms_checkbox);
        enableDateCheckBox = (CheckBox) findViewById(R.id.enable_date_checkbox);
        
        // The checkboxes only mirror state. Taps arrive on the row buttons, and the toggle methods
        // keep the boxes in step.
        enableDateCheckBox.setChecked(dateEnabled);
        enableBatteryCheckBox.setChecked(batteryEnabled);
        enableMissedCallCheckBox.setChecked(missedCallEnabled);
        enableSMSCheckBox.setChecked(smsEnabled);
        
        
    }

    // 1 = 24-hour clock, 0 = AM/PM clock
    void setTimeFormat(int timeFormat)
    {
        // Any value other than 0 or 1 changes nothing. For example, a stored 2 stays in
        // timeFormatMode, neither button is highlighted by this method, and the done button writes
        // 2 back.
        if(timeFormat==1)
        {   
            timeFormatMode=1;
            timeAmBtn.setBackgroundResource(R.drawable.btn_normal);
            time24Btn.setBackgroundResource(R.drawable.btn_sel);
        }
        else
            
         if(timeFormat==0)
        {
            timeFormatMode=0;
            time24Btn.setBackgroundResource(R.drawable.btn_normal);
            timeAmBtn.setBackgroundResource(R.drawable.btn_sel);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the listed view ids react. A click on any other view falls through the switch with
        // no effect.
        switch (v.getId()) {

            case R.id.enable_battery_btn: {
                toggleBatteryEnabled();
                break;
            }
            case R.id.enable_missed_call_btn: {
                toggleMissedCallEnabled();
                break;
            }
            case R.id.enable_sms_btn: {
                toggleSMSEnabled();             
                break;
            }
            
            case R.id.enable_date_btn: {
                toggleDateEnabled();            
                break;
            }
            

            // This branch has no braces and saves the flags and time format in a single commit.
            // The date format is not written here.
            case R.id.lock_details_done_btn: 
                
                spfEdit.putBoolean(BATTERY_ON_PREF_KEY, batteryEnabled);
                spfEdit.putBoolean(MISSED_CALL_ON_PREF_KEY, missedCallEnabled);
                spfEdit.putBoolean(SMS_ON_PREF_KEY, smsEnabled);
                spfEdit.putBoolean(DATE_ON_PREF_KEY, dateEnabled);
                spfEdit.putInt(TIME_FORMAT_PREF_KEY, timeFormatMode);                
                // commit writes synchronously on the UI thread, so the values are stored before
                // the screen starts to close.
                spfEdit.commit();
                
                // Leaving through onBackPressed means the save path can also show an interstitial
                // before the activity finishes.
                onBackPressed();
                break;
            
            // The AM/PM button passes 0 and the 24-hour button passes 1, matching the mapping in
            // setTimeFormat.
            case R.id.time_am_pm_btn: 
                setTimeFormat(0);
                break;
                
            case R.id.time_24h_btn: 
                setTimeFormat(1);
                break;
                
            case R.id.set_date_format_btn:
                showDateFormatDialog();
                break;
                
            // The header back button leaves without saving, so any toggles made since the last
            // done are lost.
            case R.id.header_back_btn:
                onBackPressed();
                break;
            
        }
    }
    
    void toggleDateEnabled()
    {
        // The field flips first, and then the checkbox is set from it, so the two never differ.
        dateEnabled = !dateEnabled;
        enableDateCheckBox.setChecked(dateEnabled);
    }
    
    void showDateFormatDialog()
    {
     // The dialog receives the same typeface as this screen. Nothing here reads a result back from
     // it.
     new DateFormatDialog(this, typeface).show();   
    }
    void toggleBatteryEnabled()
    {
        batteryEnabled = !batteryEnabled;
        enableBatteryCheckBox.setChecked(batteryEnabled);
    }
    
    void toggleMissedCallEnabled()
    {
        missedCallEnabled = !missedCallEnabled;
        enableMissedCallCheckBox.setChecked(missedCallEnabled);
    }
    
    void toggleSMSEnabled()
    {
        smsEnabled = !smsEnabled;
        enableSMSCheckBox.setChecked(smsEnabled);
    }

    
    @Override
    protected void onPause() {
        
           // Banner is null when createBanner returned nothing, so pausing is skipped then.
           if(Banner!=null)
        Banner.pause();
        
        super.onPause();
        // Must call super __LAST__
    }
    
    @Override
    protected void onDestroy() {
        
       
          // As in onPause, a null Banner is skipped before destroy is called.
          if(Banner!=null)
           Banner.destroy();
       
        super.onDestroy();
        // Must call super __LAST__
    }
        
    @Override
    protected void onResume() {

         super.onResume();
        // Must call super __FIRST__
        if(Banner!=null)
            Banner.resume();
        // Each resume marks the app as visible. onUserLeaveHint sets the same flag back to false.
        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void onBackPressed() {
        // When showInterstitial returns false, no ad was shown and the activity finishes at once.
        // When it returns true, finishing waits for interstitialClosed.
        if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
            finish();
    }
    
    @Override
    public void interstitialClosed(int flag) {
    	// Only the Back flag finishes the activity. An interstitial closed with any other flag
    	// leaves the screen open.
    	if(flag==getResources().getInteger(R.integer.Back))
            finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // This is the counterpart to the visibility flag set in onResume, cleared when the user
        // leaves the activity.
        AppState.getInstance().SetVisible(false);
    }
    
    @Override
    public void bannerLoaded(boolean loaded) {
    // The banner is attached only after a successful load, and only when both the holder and the
    // banner exist.
    if(loaded&&BannerHolder!=null&&Banner!=null)
    {
          // The holder is cleared first, so a second load callback does not add the banner to it
          // twice.
          BannerHolder.removeAllViews();
          BannerHolder.addView(Banner);
          BannerHolder.setVisibility(View.VISIBLE);
        }
    }
}
