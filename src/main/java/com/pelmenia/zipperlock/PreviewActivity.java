/*
 * Runs a preview of the lock screen. onCreate reads display toggles, formats, screen size, zipper
 * position and the saved pattern from two preference files. It then shows time, date and battery
 * in a custom font, shows either the vertical or the horizontal zipper view, and sizes the
 * time/date/battery holder from the screen height. The zipper callbacks hideZipper and showZipper
 * swap that holder with the pattern holder. Every unlock route (zipper, pattern, the receiver's
 * unlock command, or a failure during setup) ends in unlockScreen, which closes through the Back
 * interstitial logic in onBackPressed.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenia.zipperlock.customComponents.MyImageViewHorizontal;
import com.pelmenia.zipperlock.customComponents.MyImageViewVertical;
import com.pelmenia.zipperlock.locks.ZipperUnlockListener;
import com.pelmenia.zipperlock.pattern.MyPatternLayout;
import com.pelmenia.zipperlock.pattern.UnlockScreenListener;
import com.pelmenia.zipperlock.receivers.LockScreenReceiver;
import com.pelmenia.zipperlock.utils.LockScreenUtils;

import java.util.Calendar;
import java.util.Date;

public class PreviewActivity extends Activity implements View.OnClickListener, View.OnTouchListener, UnlockScreenListener, ZipperUnlockListener,ThaliaAdManager.OnInterstitialClosed {
    /**
     * Set to true by the unlock command before closing; nothing in this class reads it.
     */
    boolean shouldUnlockScreen = true;
    LockScreenUtils.UnlockListener unlockListener;
    ImageView imgMissedCall = null, imgMissedSms = null;
    /**
     * Built once for all instances by the static block below, with five time, date and battery
     * actions.
     */
    static final IntentFilter sIntentFilter = new IntentFilter();
    int selectedBgNumber;
    String dateFormat;
    int timeFormat;
    boolean dateEnabled, timeEnabled, batteryEnabled, missedCallEnabled, smsEnabled;
    Animation wiggleAnim;
    SharedPreferences prefs;
    TextView txtTime, txtBattery, txtDate ,txtNotify;
    Typeface typeface;
    RelativeLayout patternHolder,relativeHolder,btnCancel;
    public RelativeLayout tdbHolder;
    TextView txtCancel;
    MyPatternLayout myPatternLayout;
    MyImageViewHorizontal myImageViewHorizontal = null;
    MyImageViewVertical myImageViewVertical = null;
    private int width, height;
    /**
     * dateGone and batteryGone record parts hidden in onCreate; when both are true, the
     * time/date/battery holder is hidden, both in the layout switch and in showZipper.
     */
    private boolean dateGone = false;
    private boolean batteryGone = false;
    /**
     * Runs all three refreshes for each matched action, so the minute tick also re-reads the
     * battery and a battery change also redraws the time and date.
     */
    private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            updateTimeTextView();
            updateDateTextView();
            refreshBatteryPercentage();
        }
    };

    static {
        sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pin_lock);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Each toggle is treated as on until a false value has been saved.
        timeEnabled = prefs.getBoolean(getString(R.string.TIME_ON_PREF_KEY), true);
        dateEnabled = prefs.getBoolean(getString(R.string.DATE_ON_PREF_KEY), true);
        batteryEnabled = prefs.getBoolean(getString(R.string.BATTERY_ON_PREF_KEY), true);
        missedCallEnabled = prefs.getBoolean(getString(R.string.MISSED_CALL_ON_PREF_KEY), true);
        smsEnabled = prefs.getBoolean(getString(R.string.SMS_ON_PREF_KEY), true);
        // 1 gives 24-hour text; 0 gives 12-hour text with an am/pm suffix; any other value gives
        // 12-hour digits with no suffix (see updateTimeTextView).
        timeFormat = prefs.getInt(getString(R.string.TIME_FORMAT_PREF_KEY), 1);

        Log.e("TimeFormat", String.valueOf(timeFormat));
        // The saved index picks a pattern from the date_formats array, with 0 as the default; an
        // index beyond the array throws here.
        dateFormat = getResources().getStringArray(R.array.date_formats)[prefs.getInt(getString(R.string.DATE_FORMAT_PREF_KEY), 0)];
        selectedBgNumber = prefs.getInt(getString(R.string.BG_SELECTED_PREF_KEY), 0);

        // The size cached by an earlier layout defaults to the screen's size, and the layout
        // listener below stores the measured one.
        SharedPreferences myPrefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // The cached size is used for the first sizing of the zipper and holder, before any
        // measurement exists.
        width = myPrefs.getInt("SCREEN_WIDTH", getResources().getDisplayMetrics().widthPixels);
        height = myPrefs.getInt("SCREEN_HEIGHT", getResources().getDisplayMetrics().heightPixels);

        /*Custom Font uses for date */
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_date));

        txtTime = (TextView) findViewById(R.id.txtTime);
        txtTime.setTypeface(typeface);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setTypeface(typeface);

        // dateEnabled alone controls both the time and the date text; timeEnabled is not consulted
        // here.
        if (!dateEnabled) {
            txtTime.setVisibility(View.INVISIBLE);
            txtDate.setVisibility(View.INVISIBLE);
            dateGone = true;
        }

        txtBattery = (TextView) findViewById(R.id.txtBattery);
        txtBattery.setTypeface(typeface);

        if (!batteryEnabled) {
            txtBattery.setVisibility(View.INVISIBLE);
            findViewById(R.id.imgBattery).setVisibility(View.INVISIBLE);
            batteryGone = true;
        }


        // Installed into LockScreenReceiver's static field below, so an unlock command delivered
        // there closes this preview.
        unlockListener = new LockScreenUtils.UnlockListener() {
            @Override
            public void onUnlockCommand() {
                shouldUnlockScreen = true;
                unlockScreen();
            }


            @Override
            public void setCallAndSMSVisible() {

            }
        };


        /* Setting Visibility for missed call and sms */
        imgMissedCall = (ImageView) findViewById(R.id.imgMissedCall);
        imgMissedSms = (ImageView) findViewById(R.id.imgMissedSms);

        // GONE, unlike the INVISIBLE used for time and battery, removes the icon from layout, so
        // neighbouring views can shift.
        if (prefs.getBoolean(getString(R.string.MISSED_CALL_ON_PREF_KEY), true)) {
            imgMissedCall.setVisibility(View.VISIBLE);
        } else {
            imgMissedCall.setVisibility(View.GONE);
        }

        if (prefs.getBoolean(getString(R.string.SMS_ON_PREF_KEY), true)) {
            imgMissedSms.setVisibility(View.VISIBLE);
        } else {
            imgMissedSms.setVisibility(View.GONE);
        }


        wiggleAnim = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);

        LockScreenReceiver.listener = unlockListener;


        patternHolder = (RelativeLayout) findViewById(R.id.patternHolder);
        tdbHolder = (RelativeLayout) findViewById(R.id.relativeTDBHolder);

        // The pattern holder stays hidden unless the "pinLock" flag is saved as true; hideZipper
        // can still show it later.
        if(!getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", false))
        {
            patternHolder.setVisibility(View.GONE);
        }


        final RelativeLayout bg = (RelativeLayout) findViewById(R.id.pinLockBG);
        ViewTreeObserver treeObserver = bg.getViewTreeObserver();
        // One-shot listener that unregisters itself first, so it runs after the first layout pass
        // only. When the measured size differs from the cached one, it saves the new size and
        // re-sizes whichever zipper view exists. It does not resize the time/date/battery holder.
        // A failure, including running out of memory on bitmaps, closes the preview instead of
        // leaving it half drawn.
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (width != bg.getMeasuredWidth() || height != bg.getMeasuredHeight()) {
                    width = bg.getMeasuredWidth();
                    height = bg.getMeasuredHeight();

                    Log.e("NEW VALUES", "WIDTH: " + width + " HEIGHT: " + height);
                    //saving these values in SharedPref

                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", height).apply();
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", width).apply();


                    try {
                        if (myImageViewHorizontal != null) {
                            myImageViewHorizontal.SetWidthAndHeight(PreviewActivity.this, width, height);
                        } else if (myImageViewVertical != null) {
                            myImageViewVertical.SetWidthAndHeight(PreviewActivity.this, width, height);
                        }
                    }catch (OutOfMemoryError oom)
                    {
                        unlockScreen();
                    }
                    catch (Exception exc)
                    {
                        unlockScreen();
                    }

                }
            }
        });

        try {
            // The drawable is looked up by name at run time; getIdentifier yields 0 when no
            // "bg_pin" drawable exists, and any Throwable here closes the preview.
            bg.setBackgroundResource(getResources().getIdentifier("bg_pin", "drawable", getPackageName()));
        }catch (Throwable e)
        {
            unlockScreen();
        }



        try {
            /* Different Layout on diffrent Layout position  */
            switch (getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("zipperPos", Integer.parseInt(getString(R.string.zipper_position)))) {
                case 1: {
                    myImageViewVertical = (MyImageViewVertical) findViewById(R.id.imgZipperVertical);
                    myImageViewVertical.setVisibility(View.VISIBLE);
                    myImageViewVertical.SetWidthAndHeight(this, width, height);
                    myImageViewVertical.SetZipperUnlockListener(this);

                    if (batteryGone && dateGone) {
                        tdbHolder.setVisibility(View.GONE);
                    } else {
                        tdbHolder.setVisibility(View.VISIBLE);
                        int newW, newH;
                        // Both sizes scale with height only: for height 1600, newW = (int)(1600 ×
                        // 0.244375) = 391 and newH = 360, anchored bottom-left.
                        newW = (int) (height * 0.244375);
                        newH = (int) (height * 0.225);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(newW, newH);
                        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        tdbHolder.setLayoutParams(param);
                    }


                }
                break;

                case 2: {
                    myImageViewHorizontal = (MyImageViewHorizontal) findViewById(R.id.imgZipperHorizontal);
                    myImageViewHorizontal.setVisibility(View.VISIBLE);
                    myImageViewHorizontal.SetWidthAndHeight(this, width, height);
                    myImageViewHorizontal.SetZipperUnlockListener(this);

                    if (batteryGone && dateGone) {
                        tdbHolder.setVisibility(View.GONE);
                    } else {
                        tdbHolder.setVisibility(View.VISIBLE);

                        int newW, newH;
                        // For height 1600, newW = (int)417.6 = 417 and newH = 360. The holder is
                        // centred horizontally with a top margin of width/5, e.g. 180 for width
                        // 900.
                        newW = (int) (height * 0.261);
                        newH = (int) (height * 0.225);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(newW, newH);
                        param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        param.setMargins(0,width/5,0,0);
                        tdbHolder.setLayoutParams(param);
                    }
                }

            }

            //refresh battery level
            registerReceiver(timeChangedReceiver, sIntentFilter);

        } catch (OutOfMemoryError oom)
        {
            unlockScreen();
        }
        catch (Exception exc)
        {
            unlockScreen();
        }

        txtNotify = (TextView)findViewById(R.id.txtNotify);
        txtNotify.setTypeface(typeface);
        btnCancel = (RelativeLayout)findViewById(R.id.pattern_btn_cancel);
        txtCancel = (TextView)findViewById(R.id.cancel_pattern_text);
        txtCancel.setTypeface(typeface);

        // Cancel redraws the active zipper from its start by resetting its bitmaps; only one of
        // the two fields is set by the switch above.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(myImageViewVertical != null)
                {
                    myImageViewVertical.ResetBitmaps();
                }else if(myImageViewHorizontal != null)
                {
                    myImageViewHorizontal.ResetBitmaps();
                }
            }
        });
        relativeHolder = (RelativeLayout)findViewById(R.id.pattern_relative_holder);
        relativeHolder.setVisibility(View.GONE);

        myPatternLayout = (MyPatternLayout)findViewById(R.id.my_pattern_lock);
        myPatternLayout.setListener(this);
        myPatternLayout.SET_MODE_CHECK_PASSWORD();
        // The pattern to match comes from "PASSWORD" in MY_PREF, with a literal fallback when none
        // has been saved.
        myPatternLayout.SetPassword(getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).getString("PASSWORD","1236"));
        // Init is deferred until the pattern view has been laid out, because it needs measured
        // dimensions; the listener removes itself so Init runs once.
        myPatternLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                myPatternLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                myPatternLayout.Init();
            }
        });

        registerReceiver(timeChangedReceiver, sIntentFilter);

    }

    public void refreshBatteryPercentage() {
        if (batteryEnabled) {
            // Registering a null receiver registers nothing and returns the current sticky battery
            // Intent. The percentage is floored: level 150 with scale 200 gives 0.75 → "75%".
            Intent batteryStatus = registerReceiver(null, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            float batteryPct = level / (float) scale;
            String batteryString = ((int) Math.floor(batteryPct * 100)) + "%";
            txtBattery.setText(batteryString);
        }
    }

    /**
     * The time is built by hand rather than with DateFormat. At 14:05, format 1 gives "14:05",
     * while format 0 uses HOUR 2 and gives "02:05 pm". For hour 0 in 12-hour mode, "12" is shown,
     * so midnight reads "12:00 am".
     */
    public void updateTimeTextView() {
        // Gated on dateEnabled, matching onCreate, where that toggle hides the time text.
        if (dateEnabled) {
            StringBuilder timeString = new StringBuilder(5);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            if (timeFormat == 1) {
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    timeString.append("0");
                }
                timeString.append(calendar.get(Calendar.HOUR_OF_DAY));
            } else {
                if (calendar.get(Calendar.HOUR) == 0)
                    timeString.append("12");
                else {
                    if (calendar.get(Calendar.HOUR) < 10) {
                        timeString.append("0");
                    }
                    timeString.append(calendar.get(Calendar.HOUR));
                }
            }
            timeString.append(":");
            if (calendar.get(Calendar.MINUTE) < 10) {
                timeString.append("0");
            }
            timeString.append(calendar.get(Calendar.MINUTE));
            if (timeFormat == 0) {
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    timeString.append(" am");
                } else {
                    timeString.append(" pm");
                }
            }

            txtTime.setText(timeString);
        }
    }

    public void updateDateTextView() {
        if (dateEnabled) {
            Date currDate = new Date(System.currentTimeMillis());
            // Uses the pattern chosen from date_formats in onCreate, in Android's DateFormat
            // pattern syntax.
            CharSequence formattedDate = DateFormat.format(dateFormat, currDate);
            txtDate.setText(formattedDate);
        }
    }

    public void unlockScreen() {
        Log.v("LOCK_TEST", "unlockScreenZipper()");
        // Routing through onBackPressed makes every unlock go through the same
        // interstitial-then-finish path as the Back key.
        onBackPressed();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it is still this activity's, so a newer instance's
        // listener is not wiped.
        unregisterReceiver(timeChangedReceiver);
        if (LockScreenReceiver.listener == unlockListener)
            LockScreenReceiver.listener = null;
    }


    @Override
    public void onBackPressed() {
        // showInterstitial returning false means no ad is shown, so the activity finishes now;
        // otherwise finishing waits for interstitialClosed.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int interstitialNumber)
    {
        // Only the interstitial shown for Back finishes the activity; other numbers are ignored.
        if(interstitialNumber == getResources().getInteger(R.integer.Back))
        {
            finish();
        }
    }


    @Override
    public void screenUnlocked() {
        unlockScreen();
    }

    @Override
    public void wrongPassword() {
        txtNotify.startAnimation(wiggleAnim);
    }

    @Override
    public void passwordSaved(String password) {

    }

    @Override
    public void hideZipper() {
        Log.e("ZIPPER","HIDE");
        // Shows the pattern entry in place of the time/date/battery block; showZipper reverses
        // this.
        tdbHolder.setVisibility(View.GONE); patternHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void showZipper() {
        Log.e("ZIPPER","SHOW");
        // Restores the holder under the same rule as onCreate: it stays hidden when both date and
        // battery were turned off.
        if(batteryGone && dateGone) { tdbHolder.setVisibility(View.GONE);  }
        else{ tdbHolder.setVisibility(View.VISIBLE); }
        patternHolder.setVisibility(View.GONE);
    }

    @Override
    public void unlockScreenZipper() {
        unlockScreen();
    }

    @Override
    public void onClick(View view) {


    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returning true consumes every touch event delivered to this listener.
        return true;
    }


}
