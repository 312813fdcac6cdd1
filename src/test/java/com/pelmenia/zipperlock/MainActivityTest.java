/*
 * Exercises MainActivity's rows. Turning the lock on first asks for notification access through a
 * dialog and the system settings screen; once access and the overlay are granted, the returned
 * result turns the lock on. Each later click of the lock row toggles LockScreenService, the
 * checkbox and the lock_on_key preference together, and assertLock checks all three. The pattern
 * row asks for a pattern when none is saved and turns pinLock on once one is. A device maker the
 * app treats specially gets an auto-start dialog, and the flow goes on when the screen it opens
 * cannot be found.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmenia.zipperlock.customComponents.NotificationDialog;
import com.pelmenia.zipperlock.promotion.PromoActivity;
import com.pelmenia.zipperlock.services.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds MainActivity and runs its posted work, so dialogs and rows are in place before the
     * clicks.
     */
    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Checks one toggle: turning on must start LockScreenService, turning off must stop it. The
     * queue of the other kind is emptied first, and both queues are emptied at the end, so the
     * next call sees only intents from its own click.
     */
    private void assertLock(MainActivity a, boolean on) {
        ShadowApplication app = shadowOf(a.getApplication());
        while ((on ? app.getNextStoppedService() : app.getNextStartedService()) != null) ;
        Intent svc = on ? app.getNextStartedService() : app.getNextStoppedService();
        assertEquals(LockScreenService.class.getName(), svc.getComponent().getClassName());
        assertEquals(on, ((CheckBox) a.findViewById(R.id.enable_lockscreen_checkbox)).isChecked());
        // The default is the opposite of the expected value, so a key that was never written
        // fails.
        assertEquals(on, a.getSharedPreferences(a.getPackageName(), 0).getBoolean(a.getString(R.string.lock_on_key), !on));
        while (app.getNextStartedService() != null || app.getNextStoppedService() != null) ;
    }

    @Test
    public void lockRowAsksForNotificationAccessThenTogglesLockAndPatternLock() {
        MainActivity a = start();
        // Without notification access the lock row opens NotificationDialog instead of starting
        // the service.
        a.findViewById(R.id.enable_lockscreen_btn).performClick();
        NotificationDialog d = (NotificationDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnDialogNotificationYes).performClick();
        // The yes button opens the notification listener settings for a result and closes the
        // dialog.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        assertFalse(d.isShowing());

        // The user grants access and the overlay, then comes back: the lock turns on.
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners",
                a.getPackageName() + "/" + a.getPackageName() + ".services.NLService");
        ShadowSettings.setCanDrawOverlays(true);
        // Delivering the settings result is what makes the activity check access again and turn
        // the lock on.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertLock(a, true);
        a.findViewById(R.id.enable_lockscreen_btn).performClick();
        assertLock(a, false);
        a.findViewById(R.id.enable_lockscreen_btn).performClick();
        assertLock(a, true);

        // No pattern yet: the pattern row asks for one first.
        a.findViewById(R.id.enable_pattern_btn).performClick();
        Intent pattern = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SetPatternActivity.class.getName(), pattern.getComponent().getClassName());
        // Saving a PASSWORD before the result stands in for the pattern screen having stored one,
        // which lets the result turn pinLock on.
        a.getSharedPreferences("MY_PREF", 0).edit().putString("PASSWORD", "0125").commit();
        shadowOf(a).receiveResult(pattern, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) a.findViewById(R.id.enable_pattern_checkbox)).isChecked());
        assertTrue(a.getSharedPreferences("MY_PREF", 0).getBoolean("pinLock", false));
    }

    @Test
    public void autoStartDialogShowsItsTitleAndGoesOnWhenThatScreenIsMissing() {
        // Access and overlay are granted, so with this manufacturer the first dialog on the lock
        // row is the auto-start one, checked by its title.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "com.pelmenia.zipperlock/com.pelmenia.zipperlock.services.NLService");
        MainActivity a = start();
        a.findViewById(R.id.enable_lockscreen_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.label_auto_start), ((TextView) d.findViewById(R.id.txtDialogUniversalTittle)).getText().toString());
        // With checkActivities on, starting an activity that nothing resolves throws, as the
        // auto-start screen would on a device without it; the lock must still turn on.
        shadowOf(a.getApplication()).checkActivities(true);
        d.findViewById(R.id.btnDialogUniversalYes).performClick();
        assertLock(a, true);
    }

    /**
     * Each row must be shown on screen, not only exist, and its click must start its own screen.
     */
    @Test
    public void rowsOpenTheirScreens() {
        MainActivity a = start();
        int[] rows = {R.id.set_pattern_btn, R.id.customize_btn, R.id.more_apps_btn, R.id.privacy_policy_btn};
        Class<?>[] screens = {SetPatternActivity.class, CustomizeActivity.class, PromoActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(a.findViewById(rows[i]).isShown());
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
