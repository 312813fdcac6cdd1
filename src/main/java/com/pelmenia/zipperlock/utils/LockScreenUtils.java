/*
 * Builds and runs a lock screen inside a host activity. createLock inflates the pin_lock layout,
 * reads display preferences and picks a vertical or horizontal zipper view from the "zipperPos"
 * setting. It also registers receivers for clock and battery broadcasts and for the app's
 * notification actions. The zipper views call back through ZipperUnlockListener, and hideZipper
 * swaps in the pattern panel, whose UnlockScreenListener callbacks either end the lock or wiggle
 * the notice text. createLock has to run first, because every other method uses the views and
 * settings it assigns; unlockScreen ends the lock and destroyLock unregisters the clock receiver.
 */
package com.pelmenia.zipperlock.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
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

import com.pelmenia.zipperlock.R;
import com.pelmenia.zipperlock.customComponents.MyImageViewHorizontal;
import com.pelmenia.zipperlock.customComponents.MyImageViewVertical;
import com.pelmenia.zipperlock.locks.ZipperUnlockListener;
import com.pelmenia.zipperlock.pattern.MyPatternLayout;
import com.pelmenia.zipperlock.pattern.UnlockScreenListener;
import com.pelmenia.zipperlock.receivers.LockScreenReceiver;
import com.pelmenia.zipperlock.services.NLService;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements the zipper and pattern listener interfaces so that createLock and hideZipper can pass
 * this object to those views as their callback target.
 */
public class LockScreenUtils implements View.OnClickListener, View.OnTouchListener, UnlockScreenListener, ZipperUnlockListener {

    /**
     * Created and registered at the end of createLock, and set back to null by unlockScreen once
     * it has been unregistered.
     */
    NotificationReceiver nReceiver;
    // The context
    Context context;
    // A flag which ensures the screen will be unlocked
    boolean shouldUnlockScreen = true;
    /**
     * The constructor casts the given context to Activity, so passing any other kind of Context
     * throws ClassCastException at construction.
     */
    Activity masterActivity;
    SharedPreferences prefs;
    int selectedBgNumber;
    TextView txtBattery;
    TextView txtTime;
    TextView txtDate;
    TextView txtNotify;
    TextView txtCancel;
    /**
     * Hidden in createLock and made visible by NotificationReceiver when a missed call or SMS
     * broadcast arrives.
     */
    ImageView imgMissedCall = null;
    ImageView imgMissedSms = null;
    Animation wiggleAnim;
    RelativeLayout btnCancel;
    RelativeLayout relativeHolder;
    RelativeLayout patternHolder;
    /**
     * After createLock at most one of these is non-null: zipperPos 1 sets the vertical view and 2
     * the horizontal one. Any other value leaves both null, so the reset and resize calls guarded
     * by null checks do nothing.
     */
    MyImageViewHorizontal myImageViewHorizontal = null;
    MyImageViewVertical myImageViewVertical = null;
    UnlockListener unlockListener;
    /**
     * Set to true in createLock when date or battery display is turned off. When both are true,
     * tdbHolder is hidden in createLock, showZipper and resumeLock.
     */
    private boolean dateGone = false;
    private boolean batteryGone = false;
    Typeface typeface;
    public View patternView;
    /**
     * Screen size in pixels, used to size the zipper and the time/date/battery panel. It starts
     * from stored values or display metrics and is updated by the first layout pass.
     */
    private int width;
    private int height;

    public RelativeLayout tdbHolder;
    boolean dateEnabled;
    boolean batteryEnabled;
    /**
     * 1 selects 24-hour output and 0 selects 12-hour output with an am/pm suffix. Any other value
     * gives 12-hour digits with no suffix, because the suffix check tests for 0 only.
     */
    int timeFormat;
    String dateFormat;
    boolean smsEnabled;
    boolean missedCallEnabled;
    boolean timeEnabled;

    MyPatternLayout myPatternLayout;

    public LockScreenUtils(Context mContext) {
        masterActivity = (Activity) mContext;
        context = mContext;
        prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Loads the display toggles, each defaulting to true, plus the time format and the date
     * pattern, into fields that createLock and the update methods read.
     */
    void getVisibilityUtils() {

        timeEnabled = prefs.getBoolean(context.getString(R.string.TIME_ON_PREF_KEY), true);
        dateEnabled = prefs.getBoolean(context.getString(R.string.DATE_ON_PREF_KEY), true);
        batteryEnabled = prefs.getBoolean(context.getString(R.string.BATTERY_ON_PREF_KEY), true);
        missedCallEnabled = prefs.getBoolean(context.getString(R.string.MISSED_CALL_ON_PREF_KEY), true);
        smsEnabled = prefs.getBoolean(context.getString(R.string.SMS_ON_PREF_KEY), true);

        timeFormat = prefs.getInt(context.getString(R.string.TIME_FORMAT_PREF_KEY), 1);
        Log.e("TimeFormat", String.valueOf(timeFormat));
        // The stored index selects a pattern from R.array.date_formats, and the default 0 picks
        // the first entry. An index past the array's end throws ArrayIndexOutOfBoundsException.
        dateFormat = context.getResources().getStringArray(R.array.date_formats)[prefs.getInt(context.getString(R.string.DATE_FORMAT_PREF_KEY), 0)];

    }

    /**
     * Called by the pattern layout when the entered pattern matches. It passes through
     * unlockScreenZipper to unlockScreen, which finishes the activity.
     */
    @Override
    public void screenUnlocked() {
        unlockScreenZipper();
    }

    @Override
    public void wrongPassword() {
        // txtNotify is assigned late in createLock, so this relies on createLock having reached
        // that point.
        txtNotify.startAnimation(wiggleAnim);
    }

    @Override
    public void passwordSaved(String password) {

    }

    @Override
    public void onClick(View v) {
        v.getId(); // get the id of the view clicked
    }

    /**
     * Called back by the zipper view to bring back the clock panel and hide the pattern panel. The
     * panel stays hidden only when both date and battery are turned off.
     */
    @Override
    public void showZipper() {
        Log.e("ZIPPER", "SHOW");
        if (batteryGone && dateGone) {
            tdbHolder.setVisibility(View.GONE);
        } else {
            tdbHolder.setVisibility(View.VISIBLE);
        }


        patternHolder.setVisibility(View.GONE);
    }

    /**
     * Brings a reused lock back to its starting state: it refreshes the time, date and battery
     * text, rewinds whichever zipper exists and restores the panel's visibility.
     */
    public void resumeLock() {
        refreshBatteryPercentage();
        updateTimeTextView();
        updateDateTextView();
        shouldUnlockScreen = false;
        if (myImageViewVertical != null) {
            myImageViewVertical.ResetBitmaps();
        } else if (myImageViewHorizontal != null) {
            myImageViewHorizontal.ResetBitmaps();
        }
        if (batteryGone && dateGone) {
            tdbHolder.setVisibility(View.GONE);
        } else {
            tdbHolder.setVisibility(View.VISIBLE);
        }
        LockScreenReceiver.shouldRestartLockScreen = true;
    }

    /**
     * Returning true consumes every touch event delivered to this listener, so a view using it
     * does not pass the touches on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;

    }

    @Override
    public void unlockScreenZipper() {
        unlockScreen();
    }

    /**
     * Swaps the clock panel for the pattern panel and puts the pattern layout in check mode
     * against the password stored under "PASSWORD" in "MY_PREF", with a built-in default when none
     * is stored.
     */
    @Override
    public void hideZipper() {
        Log.e("ZIPPER", "HIDE");
        tdbHolder.setVisibility(View.GONE);
        patternHolder.setVisibility(View.VISIBLE);
        myPatternLayout = (MyPatternLayout) patternView.findViewById(R.id.my_pattern_lock);
        myPatternLayout.setListener(this);
        myPatternLayout.SET_MODE_CHECK_PASSWORD();
        myPatternLayout.SetPassword(context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("PASSWORD", "1236"));
        // Init is delayed until the pattern layout has been laid out and measured. The listener
        // removes itself first, so Init runs once per hideZipper call even though each call adds a
        // new listener.
        myPatternLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        myPatternLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        myPatternLayout.Init();
                    }
                });
    }

    /**
     * Reached from a successful pattern, the zipper, LockScreenReceiver's unlock command, the
     * NotificationReceiver unlock action and the failure handlers in createLock.
     */
    public void unlockScreen() {
        Log.v("LOCK_TEST", "unlockScreenZipper()");

        Log.v("LOCK_TEST", "unlockScreenZipper() " + masterActivity.getLocalClassName());

        NLService.WAS_ACTIVE = false;
        // nReceiver is unregistered here rather than in destroyLock. It is registered only at the
        // end of createLock, so a failure before that, or a second unlock, finds none to remove.
        if (nReceiver != null) {
            masterActivity.unregisterReceiver(nReceiver);
            nReceiver = null;
        }
        patternView.setVisibility(View.GONE);
        // Finishing the host activity ends the lock. timeChangedReceiver is not touched here and
        // is left for destroyLock to unregister.
        masterActivity.finish();
    }

    /**
     * Sets up the whole lock in order: flags, preferences and size, then views and visibility,
     * then the zipper, and finally the broadcast receivers. Failures in the background or zipper
     * steps call unlockScreen instead of leaving a half-built lock.
     */
    public void createLock() {
        // Marks the lock as active for NLService until unlockScreen clears the flag.
        NLService.WAS_ACTIVE = true;
        LockScreenReceiver.shouldRestartLockScreen = true;
        selectedBgNumber = prefs.getInt(context.getString(R.string.BG_SELECTED_PREF_KEY), 0);
        getVisibilityUtils();
        // Width and height default to the screen's size before any layout has stored them. The
        // first layout then stores the measured size and resizes the zipper if it differs.
        width = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_WIDTH", context.getResources().getDisplayMetrics().widthPixels);
        height = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_HEIGHT", context.getResources().getDisplayMetrics().heightPixels);
        typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_date));

        patternView = View.inflate(context, R.layout.pin_lock, null);


        txtTime = (TextView) patternView.findViewById(R.id.txtTime);
        txtTime.setTypeface(typeface);
        txtDate = (TextView) patternView.findViewById(R.id.txtDate);
        txtDate.setTypeface(typeface);

        // The date toggle hides the time as well as the date, and updateTimeTextView checks the
        // same flag.
        if (!dateEnabled) {
            txtTime.setVisibility(View.INVISIBLE);
            txtDate.setVisibility(View.INVISIBLE);
            dateGone = true;
        }

        txtBattery = (TextView) patternView.findViewById(R.id.txtBattery);
        txtBattery.setTypeface(typeface);
        if (!batteryEnabled) {
            txtBattery.setVisibility(View.INVISIBLE);
            patternView.findViewById(R.id.imgBattery).setVisibility(View.INVISIBLE);
            batteryGone = true;
        }


        // This listener is stored in LockScreenReceiver's static field below, so that receiver can
        // unlock this screen. That static field keeps a reference to this object and to its
        // activity.
        unlockListener = new UnlockListener() {

            @Override
            public void onUnlockCommand() {
                shouldUnlockScreen = true;
                unlockScreenZipper();
            }

            @Override
            public void setCallAndSMSVisible() {

            }
        };

        imgMissedCall = (ImageView) patternView.findViewById(R.id.imgMissedCall);
        imgMissedCall.setVisibility(View.INVISIBLE);
        imgMissedSms = (ImageView) patternView.findViewById(R.id.imgMissedSms);
        imgMissedSms.setVisibility(View.INVISIBLE);

        wiggleAnim = AnimationUtils.loadAnimation(context, R.anim.wiggle_anim);

        LockScreenReceiver.listener = unlockListener;
        patternHolder = (RelativeLayout) patternView.findViewById(R.id.patternHolder);
        tdbHolder = (RelativeLayout) patternView.findViewById(R.id.relativeTDBHolder);
        // The pattern panel starts hidden when the "pinLock" setting is off. It is hidden again
        // further down in both cases, and only hideZipper shows it.
        if (!context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("pinLock", false)) {
            patternHolder.setVisibility(View.GONE);
        }


        final RelativeLayout bg = (RelativeLayout) patternView.findViewById(R.id.pinLockBG);

        // Store the measured screen size once the layout is done and resize the zipper if it changed
        bg.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Example: before any layout, the defaults might be the display's
                        // 1080x2340, while the view measures 1080x2210. The new size is stored and
                        // the zipper resized, and the next createLock reads 1080x2210 and finds no
                        // change.
                        if (width != bg.getMeasuredWidth() || height != bg.getMeasuredHeight()) {
                            width = bg.getMeasuredWidth();
                            height = bg.getMeasuredHeight();
                            Log.e("NEW VALUES", "WIDTH: " + width + " HEIGHT: " + height);
                            context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", height).apply();
                            context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", width).apply();
                            try {
                                if (myImageViewHorizontal != null) {
                                    myImageViewHorizontal.SetWidthAndHeight(context, width, height);
                                } else if (myImageViewVertical != null) {
                                    myImageViewVertical.SetWidthAndHeight(context, width, height);
                                }
                            } catch (OutOfMemoryError | Exception e) {
                                unlockScreen();
                            }
                        }
                    }
                });

        try {
            // getIdentifier returns 0 when no drawable named bg_pin exists, and
            // setBackgroundResource(0) clears the background. Any Throwable here ends the lock.
            bg.setBackgroundResource(context.getResources().getIdentifier("bg_pin", "drawable", context.getPackageName()));
        } catch (Throwable e) {
            unlockScreen();
        }

        try {
            // The default comes from parsing R.string.zipper_position. A non-numeric value throws
            // NumberFormatException, which the catch below turns into an unlock.
            switch (context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("zipperPos", Integer.parseInt(context.getString(R.string.zipper_position)))) {
                case 1:
                    myImageViewVertical = (MyImageViewVertical) patternView.findViewById(R.id.imgZipperVertical);
                    myImageViewVertical.setVisibility(View.VISIBLE);
                    myImageViewVertical.SetWidthAndHeight(context, width, height);
                    myImageViewVertical.SetLockScreenUtils(LockScreenUtils.this);
                    myImageViewVertical.SetZipperUnlockListener(this);
                    if (!batteryGone || !dateGone) {
                        tdbHolder.setVisibility(View.VISIBLE);
                        // Worked example for height 2000: the panel becomes 488 by 450 pixels
                        // (2000 × 0.244375 = 488.75, truncated), pinned to the bottom-left corner.
                        int layoutWidth = (int) (height * 0.244375);
                        int layoutHeight = (int) (height * 0.225);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        tdbHolder.setLayoutParams(params);
                    } else {
                        tdbHolder.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    myImageViewHorizontal = (MyImageViewHorizontal) patternView.findViewById(R.id.imgZipperHorizontal);
                    myImageViewHorizontal.setVisibility(View.VISIBLE);
                    myImageViewHorizontal.SetWidthAndHeight(context, width, height);
                    myImageViewHorizontal.SetLockScreenUtils(LockScreenUtils.this);
                    myImageViewHorizontal.SetZipperUnlockListener(this);
                    if (!batteryGone || !dateGone) {
                        tdbHolder.setVisibility(View.VISIBLE);
                        // Worked example for a 1080 by 2000 screen: the panel is 522 by 450
                        // pixels, centred horizontally, with a top margin of 1080 / 5 = 216.
                        int layoutWidth = (int) (height * 0.261);
                        int layoutHeight = (int) (height * 0.225);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        params.setMargins(0, width / 5, 0, 0);
                        tdbHolder.setLayoutParams(params);
                    } else {
                        tdbHolder.setVisibility(View.GONE);
                    }
                    break;
            }
            masterActivity.registerReceiver(timeChangedReceiver, sIntentFilter);
        } catch (OutOfMemoryError | Exception e) {
            unlockScreen();
        }

        txtNotify = (TextView) patternView.findViewById(R.id.txtNotify);
        txtNotify.setTypeface(typeface);
        txtCancel = (TextView) patternView.findViewById(R.id.cancel_pattern_text);
        txtCancel.setTypeface(typeface);
        btnCancel = (RelativeLayout) patternView.findViewById(R.id.pattern_btn_cancel);

        // Cancel does not unlock; it only rewinds whichever zipper is present.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myImageViewVertical != null) {
                    myImageViewVertical.ResetBitmaps();
                } else if (myImageViewHorizontal != null) {
                    myImageViewHorizontal.ResetBitmaps();
                }
            }
        });

        relativeHolder = (RelativeLayout) patternView.findViewById(R.id.pattern_relative_holder);
        relativeHolder.setVisibility(View.GONE);
        patternHolder.setVisibility(View.GONE);

        masterActivity.registerReceiver(timeChangedReceiver, sIntentFilter);

        // Each of the three actions below has its own branch in NotificationReceiver.
        nReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_LISTENER_SERVICE_SMS");
        intentFilter.addAction("NOTIFICATION_LISTENER_SERVICE_CALL");
        intentFilter.addAction("NOTIFICATION_LISTENER_SERVICE_UNLOCK");
        // The actions are this app's own strings. From API 33 the receiver is registered not
        // exported; before that, only senders holding this app's signature permission reach it.
        // Either way, apps outside this one cannot send these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            masterActivity.registerReceiver(nReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            masterActivity.registerReceiver(nReceiver, intentFilter, context.getPackageName() + ".permission.LOCK_BROADCAST", null);
        }
    }

    /**
     * Implemented anonymously in createLock and handed to LockScreenReceiver so that it can
     * command an unlock.
     */
    public interface UnlockListener {

        public void onUnlockCommand();

        public void setCallAndSMSVisible();

    }

    /**
     * ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime.
     * ACTION_BATTERY_CHANGED is sticky, so the battery text also refreshes through this filter.
     */
    static final IntentFilter sIntentFilter;

    static {
        sIntentFilter = new IntentFilter();
        sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

    }

    final Handler handler = new Handler();

    /**
     * Refreshes all three displays whatever the action, so a battery change also redraws the time
     * and a tick also redraws the battery.
     */
    private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimeTextView();
            updateDateTextView();
            refreshBatteryPercentage();
        }
    };

    /**
     * Registering a null receiver returns the last sticky battery Intent without registering
     * anything. Example: level 3 and scale 4 give 0.75, shown as "75%".
     */
    public void refreshBatteryPercentage() {
        if (batteryEnabled) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent intent = context.registerReceiver(null, intentFilter);

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            float batteryPct = level / (float) scale;

            txtBattery.setText((int) Math.floor(batteryPct * 100) + "%");
        }
    }

    /**
     * Gated by dateEnabled, not timeEnabled. Example at 13:05: format 1 gives "13:05" and format 0
     * gives "01:05 pm". At noon or midnight Calendar.HOUR is 0, so "12" is written instead.
     */
    public void updateTimeTextView() {
        if (dateEnabled) {
            // 5 is only the initial capacity; the builder grows when " am" or " pm" is appended.
            StringBuilder builder = new StringBuilder(5);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            if (timeFormat == 1) // if 24 hour format
            {
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    builder.append("0");
                }
                builder.append(calendar.get(Calendar.HOUR_OF_DAY));
            } else // else 12 hour format
            {
                if (calendar.get(Calendar.HOUR) == 0) {
                    builder.append("12");
                } else {
                    if (calendar.get(Calendar.HOUR) < 10) {
                        builder.append("0");
                    }
                    builder.append(calendar.get(Calendar.HOUR));
                }
            }
            builder.append(":");
            if (calendar.get(Calendar.MINUTE) < 10) {
                builder.append("0");
            }
            builder.append(calendar.get(Calendar.MINUTE));

            if (timeFormat == 0) { // if 12 hour format
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    builder.append(" am");
                } else {
                    builder.append(" pm");
                }
            }
            txtTime.setText(builder);
        }
    }

    public void updateDateTextView() {
        if (dateEnabled) {
            Date date = new Date(System.currentTimeMillis());
            // Formats with android.text.format.DateFormat, using the pattern chosen in
            // getVisibilityUtils.
            txtDate.setText(DateFormat.format(dateFormat, date));

        }
    }

    /**
     * Unregisters only the clock receiver; the notification receiver is removed in unlockScreen.
     */
    public void destroyLock() {
        masterActivity.unregisterReceiver(timeChangedReceiver);

    }

    /**
     * Reads the toggles from preferences on each broadcast, so a setting changed after createLock
     * still applies.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("NLService", "Lock Screen onReceive Broadcast!: " + intent.getAction());
            if ("NOTIFICATION_LISTENER_SERVICE_CALL".equals(intent.getAction())) {
                Log.e("NLService", "Missed Call Visible!");
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(context.getString(R.string.MISSED_CALL_ON_PREF_KEY), true)) {
                    imgMissedCall.setVisibility(View.VISIBLE);
                } else {
                    imgMissedCall.setVisibility(View.INVISIBLE);
                }
            } else if ("NOTIFICATION_LISTENER_SERVICE_SMS".equals(intent.getAction())) {
                Log.e("NLService", "Missed SMS Visible!");
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(context.getString(R.string.SMS_ON_PREF_KEY), true)) {
                    imgMissedSms.setVisibility(View.VISIBLE);
                } else {
                    imgMissedSms.setVisibility(View.INVISIBLE);
                }
            } else if ("NOTIFICATION_LISTENER_SERVICE_UNLOCK".equals(intent.getAction())) {
                unlockScreen();
            }
        }
    }

}
