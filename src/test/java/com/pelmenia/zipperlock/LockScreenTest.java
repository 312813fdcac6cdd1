/*
 * Covers the lock screen from end to end. MainActivity's button starts LockScreenService, a
 * screen-off broadcast then opens LockScreenActivity, and a drag of the zipper or a drawn pattern
 * unlocks it. Notifications reach the screen through a directly created NLService whose
 * onNotificationPosted the test calls, with its broadcast delivered when the main looper is idled.
 * The field shown keeps the current screen's controller, so the test can stop and restart that
 * same instance. A second test writes preferences and checks which parts of the lock screen they
 * hide.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmenia.zipperlock.receivers.LockScreenReceiver;
import com.pelmenia.zipperlock.services.LockScreenService;
import com.pelmenia.zipperlock.services.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Locale;

/** Turn the lock on, the screen goes off, the lock screen shows and unlocks. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp; post() calls its listener method directly instead of going through a bound
     * listener.
     */
    NLService nl;
    ActivityController<LockScreenActivity> shown;

    @Before
    public void setUp() {
        // Both static flags are reset so state left by one test does not carry into the next.
        NLService.WAS_ACTIVE = false;
        LockScreenReceiver.shouldRestartLockScreen = false;
        // With level 57 of scale 100 the lock screen's battery text is expected to read 57%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // This package is the one post() uses for SMS, so NLService's default-SMS-package rule
        // matches it.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        nl = Robolectric.buildService(NLService.class).create().get();
    }

    /**
     * Sends screen-off, runs the receivers, and requires that the next started activity is the
     * lock screen, which is then built from that intent.
     */
    LockScreenActivity screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        return show(intent);
    }

    /**
     * Keeps the controller in shown so later steps can pause, stop or restart this screen.
     */
    LockScreenActivity show(Intent intent) {
        shown = Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return shown.get();
    }

    /**
     * With flags 0 the notification is not ongoing. A null category from com.sms therefore hits
     * NLService's SMS branch, while the missed-call category hits its call branch.
     */
    void post(String pkg, String category) {
        nl.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0,
                new Notification.Builder(app, "c").setCategory(category).build(), Process.myUserHandle(), 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Grabs the pendant at the top centre and drags it to the bottom. */
    static void dragZipper(LockScreenActivity lock) {
        View zipper = lock.findViewById(R.id.imgZipperVertical);
        // Touch starts at x 160, y 40 and ends at y 420 on the same x, a vertical drag down the
        // zipper view.
        Gestures.touch(zipper, MotionEvent.ACTION_DOWN, 160, 40);
        Gestures.touch(zipper, MotionEvent.ACTION_MOVE, 160, 420);
        Gestures.touch(zipper, MotionEvent.ACTION_UP, 160, 420);
        shadowOf(getMainLooper()).idle();
    }

    static String text(LockScreenActivity lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    /** What the clock shows now, or a minute ago if the minute turned meanwhile. */
    static boolean shows(String shown, String format) {
        // Formats both the current minute and the one before, lower-cased, so a clock drawn at
        // 10:00 still matches when the check runs at 10:01; the caller lower-cases the shown text
        // when it has letters.
        long now = System.currentTimeMillis();
        return shown.equals(DateFormat.format(format, now).toString().toLowerCase(Locale.US))
                || shown.equals(DateFormat.format(format, now - 60000).toString().toLowerCase(Locale.US));
    }

    @Test
    public void lockTurnedOnShowsOnScreenOffAndUnlocks() {
        // Granting notification access and the overlay permission up front lets the button turn
        // the lock on directly instead of opening the access dialog checked in MainActivityTest.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".services.NLService");
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        // Creating the service from the started intent puts in place the screen-off handling that
        // screenOff() relies on.
        ServiceController<LockScreenService> running = Robolectric.buildService(LockScreenService.class, service).create();

        LockScreenActivity lock = screenOff();
        // With no time format saved the clock is expected in 24-hour form, and the date in the
        // long form, compared in lower case.
        assertTrue(shows(text(lock, R.id.txtTime), "HH:mm"));
        assertTrue(shows(text(lock, R.id.txtDate).toLowerCase(Locale.US), "EEEE, MMMM d"));
        assertEquals("57%", text(lock, R.id.txtBattery));
        View box = lock.findViewById(R.id.relativeTDBHolder); // no screen size cached yet
        assertTrue(box.getWidth() > 0 && box.getHeight() > 0);
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.imgMissedCall).getVisibility());
        // A missed-call notification from any package shows the missed-call icon.
        post("com.phone", Notification.CATEGORY_MISSED_CALL);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.imgMissedCall).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.imgMissedSms).getVisibility());
        post("com.sms", null);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.imgMissedSms).getVisibility());
        // Left through Home instead of unzipped, the lock screen is brought back on the next screen-off.
        shown.pause().stop();
        // The same stopped instance is still alive, yet screen-off must start the lock screen
        // again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The restarted instance is the one dragged, and unlocking must finish it.
        shown.restart().resume();
        dragZipper(lock);
        assertTrue(lock.isFinishing());

        // With the pattern lock on, the zipper opens onto the pattern and only the saved one unlocks.
        app.getSharedPreferences("MY_PREF", 0).edit().putBoolean("pinLock", true).putString("PASSWORD", "1235").commit();
        // Dragging no longer finishes the screen when pinLock is on; the pattern holder appears
        // instead.
        lock = screenOff();
        dragZipper(lock);
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.patternHolder).getVisibility());
        Gestures.drawPattern(lock.findViewById(R.id.my_pattern_lock), 1, 2, 3, 6);
        assertFalse(lock.isFinishing());
        // The saved string 1235 matches the dots 1, 2, 3, 5; the attempt before differs in its
        // last dot and leaves the screen open.
        Gestures.drawPattern(lock.findViewById(R.id.my_pattern_lock), 1, 2, 3, 5);
        assertTrue(lock.isFinishing());

        // Turning the lock off in MainActivity unlocks the lock screen that is showing. On a phone the
        // stopped service's receiver is gone before the broadcast arrives: destroying it first stands for that.
        lock = screenOff();
        // The service is destroyed before the click so the lock screen's own response to turning
        // the lock off is what finishes it.
        running.destroy();
        main.findViewById(R.id.enable_lockscreen_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }

    /**
     * Writes the lock screen's preferences and checks what a lock screen built without a
     * screen-off then shows. Time format 0 gives a 12-hour clock, and date format 2 a numeric
     * date. With battery, missed-call and SMS display off, their views stay invisible even after
     * matching notifications are posted.
     */
    @Test
    public void settingsShapeWhatTheLockShows() {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putInt(app.getString(R.string.TIME_FORMAT_PREF_KEY), 0)
                .putInt(app.getString(R.string.DATE_FORMAT_PREF_KEY), 2)
                .putBoolean(app.getString(R.string.BATTERY_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.MISSED_CALL_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.SMS_ON_PREF_KEY), false).commit();
        LockScreenActivity lock = show(new Intent());
        assertTrue(shows(text(lock, R.id.txtTime), "hh:mm a"));
        assertTrue(shows(text(lock, R.id.txtDate), "MM/dd/yyyy"));
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.txtBattery).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.imgBattery).getVisibility());
        post("com.phone", Notification.CATEGORY_MISSED_CALL);
        post("com.sms", null);
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.imgMissedCall).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.imgMissedSms).getVisibility());

        // Date off hides time and date; with battery off too the whole block goes.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putBoolean(app.getString(R.string.DATE_ON_PREF_KEY), false).commit();
        // With date and battery both off, the time and date are invisible and their whole holder
        // is gone, not just hidden.
        lock = show(new Intent());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.txtTime).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.txtDate).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.relativeTDBHolder).getVisibility());

        // A chosen zipper that has no image unlocks instead of crashing.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putInt(app.getString(R.string.ZIPPER_SELECTED_PREF_KEY), 99).commit();
        // Zipper index 99 has no drawable, and the screen finishes as soon as it is built.
        assertTrue(show(new Intent()).isFinishing());
    }
}
