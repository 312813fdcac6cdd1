/*
 * Settings screen for a lock screen: it turns a background LockScreenService on or off, toggles an
 * optional pattern lock, and opens the customization, pattern setup, promo and privacy screens.
 * State lives in two SharedPreferences files. The one named after the package holds the lock-on
 * flag and an on/off int, while "MY_PREF" holds the saved pattern, the pinLock flag and
 * DONT_SHOW_AUTO_DIALOG. Turning the lock on walks a chain of steps: notification-listener access,
 * then an optional device auto-start screen, then the draw-over-apps permission, each coming back
 * through onActivityResult or onDialogItemClick. ChangeCheckBoxValue applies the lock checkbox's
 * state to the service, preferences and dependent rows, and onResume re-runs it every time the
 * screen returns.
 */
package com.pelmenia.zipperlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelmenia.zipperlock.customComponents.AppState;
import com.pelmenia.zipperlock.customComponents.NotificationDialog;
import com.pelmenia.zipperlock.customComponents.OnDialogClickInterface;
import com.pelmenia.zipperlock.customComponents.UniversalDialog;
import com.pelmenia.zipperlock.promotion.PromoActivity;
import com.pelmenia.zipperlock.services.LockScreenService;

/**
 * The activity itself serves as the click, checked-change, dialog, interstitial-close and banner
 * callback for everything it creates.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnDialogClickInterface, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {

    View headerLayout;
    ImageView headerBackBtn;

    /**
     * Static, so the reference outlives this instance; each onCreate reassigns it.
     */
    static SharedPreferences spf;
    SharedPreferences.Editor spfEdit;

    RelativeLayout enableLockScreenBtn;
    TextView enableLockScreenText;
    CheckBox enableLockScreenCheckBox;

    RelativeLayout customizeBtn;
    TextView customizeText;

    RelativeLayout enablePinLockBtn;
    TextView enablePinLockText;
    CheckBox enablePatternCheckBox;

    RelativeLayout setPasswordBtn;
    TextView setPasswordText;

    boolean lockIsOn;
    boolean firstTimeEnableLock;

    Typeface typeface;

    /**
     * Order matters: lockIsOn and appIsUsable must be read before loadApp and initialize, which
     * branch on them, and the typeface must exist before initialize applies it to the row labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEdit = spf.edit();
        lockIsOn = spf.getBoolean(getString(R.string.lock_on_key), false);
        // Public and static, so the PIN stored under PIN_PREF_KEY can be read without an instance;
        // a missing key gives an empty string.
        CURRENT_PASSWORD = spf.getString(getString(R.string.PIN_PREF_KEY), "");

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        appIsUsable = checkNotificationEnabled();

        // A failure in LoadAllInterstitials is only logged, so the screen still opens.
        try {
            ThaliaAdManager.getInstance().LoadAllInterstitials();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadApp();
        initImageLoader();
        initialize();
    }


    /**
     * Returns true when the secure setting that lists enabled notification listeners contains this
     * package name as a substring; a missing setting or any exception yields false.
     */
    public boolean checkNotificationEnabled() {
        boolean enabled = false;
        try {
            String packageName = getPackageName();
            final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            if (flat != null) {
                enabled = flat.contains(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }


    ImageLoader imageLoader;

    /**
     * Configures the shared ImageLoader singleton with disc caching, exact stretched scaling,
     * ARGB_8888 bitmaps and a weakly referenced memory cache, which become the defaults for later
     * display calls.
     */
    private void initImageLoader() {
        //DISPLAY OPTIONS
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        //IMAGE LOADER CONFIGURE
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .build();
        //INITIALIZE IMAGE LOADER
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Reads the saved pattern from MY_PREF into PASSWORD, where an empty string means no pattern
     * is set, and starts the lock service at launch when the saved flag says the lock is on.
     */
    private void loadApp() {
        Log.e("STATUS", "Load App is Called");
        // FOR ZIPPER LOCK
        SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        PASSWORD = sharedPreferences.getString("PASSWORD", "");

        // START SERVICE
        if (lockIsOn) {
            startService(new Intent(MainActivity.this, LockScreenService.class));
        }
    }


    public static String CURRENT_PASSWORD;

    AdView Banner;
    RelativeLayout BannerHolder;
    RelativeLayout NativeHolder;


    /**
     * Binds every row and checkbox and routes all their clicks to onClick. The pin-lock row is
     * clickable and colored as enabled only when the lock is on. The final branch forces the lock
     * box off when notification access is missing, so ChangeCheckBoxValue stops the service and
     * saves the off state; otherwise the saved state is applied again.
     */
    private void initialize() {
        Log.v("TEST_TEST", "initialize()");
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        // The banner is created here but only placed on screen once bannerLoaded reports success.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        headerLayout = findViewById(R.id.header_layout);

        headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(MainActivity.this);

        enableLockScreenBtn = (RelativeLayout) findViewById(R.id.enable_lockscreen_btn);
        enableLockScreenBtn.setOnClickListener(MainActivity.this);

        enablePinLockBtn = (RelativeLayout) findViewById(R.id.enable_pattern_btn);
        enablePinLockBtn.setOnClickListener(MainActivity.this);

        setPasswordBtn = (RelativeLayout) findViewById(R.id.set_pattern_btn);
        setPasswordBtn.setOnClickListener(MainActivity.this);

        customizeBtn = (RelativeLayout) findViewById(R.id.customize_btn);
        customizeBtn.setOnClickListener(MainActivity.this);
        findViewById(R.id.more_apps_btn).setOnClickListener(MainActivity.this);
        findViewById(R.id.privacy_policy_btn).setOnClickListener(MainActivity.this);

        enableLockScreenText = (TextView) findViewById(R.id.enable_lockscreen_text);
        enableLockScreenText.setTypeface(typeface);
        enablePinLockText = (TextView) findViewById(R.id.enable_pattern_text);
        enablePinLockText.setTypeface(typeface);
        setPasswordText = (TextView) findViewById(R.id.set_pattern_text);
        setPasswordText.setTypeface(typeface);
        customizeText = (TextView) findViewById(R.id.customize_text);
        customizeText.setTypeface(typeface);

        enableLockScreenCheckBox = (CheckBox) findViewById(R.id.enable_lockscreen_checkbox);
        enableLockScreenCheckBox.setChecked(lockIsOn);
        enableLockScreenCheckBox.setOnCheckedChangeListener(MainActivity.this);

        enablePatternCheckBox = (CheckBox) findViewById(R.id.enable_pattern_checkbox);
        // The pattern checkbox mirrors the pinLock flag in MY_PREF and defaults to unchecked.
        enablePatternCheckBox.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("pinLock", false));

        enablePinLockBtn.setClickable(lockIsOn);
        if (lockIsOn) {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_text_color));
        } else {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_unselected));
        }

        if (appIsUsable) {
            enableLockScreenCheckBox.setChecked(lockIsOn);
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            Log.e("STATUS", "App Is Usable");
        } else {
            enableLockScreenCheckBox.setChecked(false);
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            Log.e("STATUS", "App Is Not Usable");
        }
    }


    /**
     * Dispatches by view id; any id not listed falls to the default case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customize_btn:
                Intent customizeIntent = new Intent(this, CustomizeActivity.class);
                startActivity(customizeIntent);
                break;

            case R.id.enable_lockscreen_btn:
                if (appIsUsable) {
                    // When DONT_SHOW_AUTO_DIALOG is false and the box is unchecked (the user is
                    // turning the lock on), the auto-start prompt comes first. Otherwise the box
                    // is toggled through the overlay check.
                    boolean dontShowDialog = getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", false);
                    if (!dontShowDialog && !enableLockScreenCheckBox.isChecked()) {
                        CheckDevices();
                    } else {
                        checkDrawOverlayPermission();

                    }
                } else {
                    // Without notification access the lock cannot be turned on; a yes click
                    // reported as btnDialogNotificationYes opens the listener settings in
                    // onDialogItemClick.
                    new NotificationDialog(MainActivity.this, this).show();
                }
                break;

            case R.id.enable_pattern_btn:
                checkForPattern();
                break;

            case R.id.header_back_btn:
                onBackPressed();
                break;

            case R.id.set_pattern_btn:
                Intent intent = new Intent(this, SetPatternActivity.class);
                startActivity(intent);
                break;

            case R.id.more_apps_btn:
                startActivity(new Intent(this, PromoActivity.class));
                break;

            case R.id.privacy_policy_btn:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Saved pattern from MY_PREF; empty means none is set, which decides whether checkForPattern
     * opens pattern setup or just toggles.
     */
    private String PASSWORD = "";

    /**
     * Explicit component for the device's auto-start screen, set by CheckDevices and launched from
     * onDialogItemClick.
     */
    Intent autoStartIntent = null;

    /**
     * Whether notification-listener access is granted; refreshed in onCreate and after returning
     * from the listener settings.
     */
    private boolean appIsUsable;

    /**
     * Each request code marks one step of the enable flow. onActivityResult runs before onResume,
     * so a box checked here is then applied to the service by the ChangeCheckBoxValue call in
     * onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the overlay settings: the box is checked only if the permission is now
        // granted; otherwise it stays as it was.
        if (requestCode == 987456321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                enableLockScreenCheckBox.setChecked(true);
            }
        } else if (requestCode == 963258) {
            // Back from the auto-start screen: whatever its result, the flow moves on to the
            // overlay step.
            checkDrawOverlayPermission();
        } else if (requestCode == 1221) {
            // Back from pattern setup: a non-empty saved pattern turns pin lock on, an empty one
            // leaves it off, and the result is saved to pinLock.
            PASSWORD = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("PASSWORD", "");

            if (PASSWORD.equals("")) {
                enablePatternCheckBox.setChecked(false);
            } else {
                enablePatternCheckBox.setChecked(true);
            }
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("pinLock", enablePatternCheckBox.isChecked()).apply();
            setPasswordClickable();
        } else if (requestCode == 1234) {
            // Back from notification settings: if access is now granted, the flow resumes at the
            // auto-start step; otherwise nothing changes.
            appIsUsable = checkNotificationEnabled();
            if (appIsUsable) {
                CheckDevices();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Checked stores 1 under the package-name key and starts the service; unchecked stores 0 and
     * stops it. commit writes synchronously, so the stored value is in place before the service
     * call. Turning the lock off also unchecks pin lock and saves that.
     */
    private void ChangeCheckBoxValue(CheckBox buttonView) {
        Log.e("STATUS", "Change Check Box Value: " + buttonView.isChecked());
        if (buttonView.isChecked()) {
            spfEdit.putInt(getPackageName(), 1);
            spfEdit.commit();
            startService(new Intent(MainActivity.this, LockScreenService.class));
        } else {
            spfEdit.putInt(getPackageName(), 0);
            spfEdit.commit();
            stopService(new Intent(MainActivity.this, LockScreenService.class));

            // Broadcast whose action is the package name, sent only when the lock is turned off.
            Intent intent = new Intent();
            intent.setAction(getPackageName());
            sendBroadcast(intent);

        }
        enablePinLockBtn.setClickable(buttonView.isChecked());

        if (buttonView.isChecked()) {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_text_color));
        } else {
            enablePinLockText.setTextColor(ContextCompat.getColor(this, R.color.enable_pinlock_unselected));
            enablePatternCheckBox.setChecked(false);
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("pinLock", enablePatternCheckBox.isChecked()).apply();
        }

        // This flag is what onCreate reads back as lockIsOn on the next launch.
        spfEdit.putBoolean(getString(R.string.lock_on_key), buttonView.isChecked());
        spfEdit.commit();

        setPasswordClickable();
    }

    /**
     * When a component is known, it is kept in autoStartIntent and a dialog asks the user first;
     * the answer comes back through onDialogItemClick.
     */
    private void CheckDevices() {
        String packageName = "";
        String className = "";

        // Only these manufacturers get an auto-start screen as an explicit component. For any
        // other device, packageName stays empty and the flow goes straight to the overlay
        // permission.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            packageName = "com.miui.securitycenter";
            className = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            packageName = "com.huawei.systemmanager";
            className = "com.huawei.systemmanager.optimize.process.ProtectActivity";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            packageName = "com.coloros.safecenter";
            className = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            packageName = "com.vivo.permissionmanager";
            className = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Letv")) {
            packageName = "com.letv.android.letvsafe";
            className = "com.letv.android.letvsafe.AutobootManageActivity";
        }

        if (!packageName.equals("") && !className.equals("")) {
            autoStartIntent = new Intent();
            autoStartIntent.setComponent(new ComponentName(packageName, className));

            UniversalDialog dialog = new UniversalDialog(this, this, getString(R.string.label_auto_start));
            dialog.show();
        } else {
            // DIRECTLY ASK FOR DRAW OVER OTHER APPS PERMISSION
            checkDrawOverlayPermission();
        }
    }

    /**
     * With no saved pattern, opens pattern setup and waits for result 1221; otherwise flips pin
     * lock and saves it to pinLock at once.
     */
    void checkForPattern() {
        if (PASSWORD.equals("")) {
            Intent patternIntent = new Intent(this, SetPatternActivity.class);
            startActivityForResult(patternIntent, 1221);
        } else {
            enablePatternCheckBox.setChecked(!enablePatternCheckBox.isChecked());
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("pinLock", enablePatternCheckBox.isChecked()).apply();
            setPasswordClickable();
        }
    }

    /**
     * The set-pattern row is enabled only when both the lock and pin lock are checked; any other
     * combination disables and greys it.
     */
    void setPasswordClickable() {
        if (enableLockScreenCheckBox.isChecked() && enablePatternCheckBox.isChecked()) {
            setPasswordBtn.setClickable(true);
            setPasswordText.setTextColor(ContextCompat.getColor(this, R.color.set_pattern_text_color));
        } else {
            setPasswordBtn.setClickable(false);
            setPasswordText.setTextColor(ContextCompat.getColor(this, R.color.set_password_unselected));
        }
    }


    /**
     * Marks the app as not visible in AppState when the user navigates away, for example with
     * Home; onResume sets it visible again.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    /**
     * Banner can be null, so this method, onDestroy and onResume forward the lifecycle call only
     * when it exists.
     */
    @Override
    protected void onPause() {
        if (Banner != null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null)
            Banner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();

        // Applies the lock box again on every resume, so returning from any settings screen starts
        // or stops the service to match the box.
        ChangeCheckBoxValue(enableLockScreenCheckBox);

        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void onBackPressed() {
        // If showInterstitial returns true, finishing waits for interstitialClosed with the same
        // Back type; if it returns false, the activity finishes at once.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
            finish();
    }

    @Override
    public void interstitialClosed(int Type) {
        // Only the Back-type interstitial finishes the activity; other types just close.
        if (Type == getResources().getInteger(R.integer.Back)) finish();
    }

    @Override
    public void bannerLoaded(boolean loadedSuccessful) {
        // On success, replaces whatever the holder contains with the banner and shows it; a failed
        // load leaves the holder as it is.
        if (loadedSuccessful) {
            if (BannerHolder != null && Banner != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * From Android M, drawing over other apps needs a user grant. If it is missing, the system
     * settings page for this package opens, and onActivityResult handles the return. If it is
     * granted, or on older versions with no such grant, the lock box is flipped and applied
     * immediately.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 987456321);
            } else {
                enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
                ChangeCheckBoxValue(enableLockScreenCheckBox);
            }
        } else {
            enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
            ChangeCheckBoxValue(enableLockScreenCheckBox);
        }
    }

    /**
     * Handles the buttons of both the auto-start dialog and the notification dialog, told apart by
     * view id.
     */
    @Override
    public void onDialogItemClick(int id) {
        if (id == R.id.btnDialogUniversalYes) {
            try {
                // The stored component may not exist on the device. Then the catch keeps a failed
                // launch from crashing the activity and goes on to the overlay step.
                startActivityForResult(autoStartIntent, 963258);
                Toast.makeText(this, "Enable this for " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                checkDrawOverlayPermission();
            }
        } else if (id == R.id.btnDialogUniversalNo) {
            // Declining auto-start only warns the user, then continues to the overlay step so the
            // lock can still be turned on.
            Toast.makeText(this, "Without this, the app might not work properly", Toast.LENGTH_SHORT).show();
            checkDrawOverlayPermission();
        } else if (id == R.id.btnDialogNotificationYes) {
            // Opens the notification listener settings; when they close, onActivityResult checks
            // access again and continues the flow.
            startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1234);
            Toast.makeText(this, "Enable this for " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
        }
    }
}
