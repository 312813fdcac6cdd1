/*
 * Drives the whole pattern setup from MainActivity's enable-pattern button through
 * SetPatternActivity. A pattern is drawn, rejected when too short, confirmed, and checked against
 * a mismatch and a reset. The test then expects the digits stored under PASSWORD in MY_PREF, the
 * activity finishing, and MainActivity's checkbox checked once the result arrives. The field a
 * holds the pattern activity so that draw can reach its lock view.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SetPatternActivityTest {
    SetPatternActivity a;

    @Test
    public void patternIsSetTwiceThenPinLockTurnsOn() {
        // notification access granted and the lock already on
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // Lists this app's NLService as an enabled notification listener, and the next line turns
        // the lock on. Both must be in place before MainActivity is built.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", pkg + "/" + pkg + ".services.NLService");
        app.getSharedPreferences(pkg, 0).edit().putBoolean(app.getString(R.string.lock_on_key), true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.enable_pattern_btn).performClick();
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        // The same intent and request code are handed back to MainActivity at the end through
        // receiveResult.
        assertEquals(1221, r.requestCode);

        ActivityController<SetPatternActivity> c = Robolectric.buildActivity(SetPatternActivity.class, r.intent).setup();
        // Runs the work posted to the main looper during setup, including the banner load that the
        // position check below depends on.
        shadowOf(getMainLooper()).idle();
        c.windowFocusChanged(true); // MyPatternLayout.Init() needs the laid-out dots
        a = c.get();
        TextView notice = a.findViewById(R.id.txtNotify);
        View ok = a.findViewById(R.id.pattern_btn_ok);
        int[] okAt = new int[2], bannerAt = new int[2];
        ok.getLocationInWindow(okAt);
        a.findViewById(R.id.BannerHolder).getLocationInWindow(bannerAt);
        // Window y of the OK button's bottom edge must not pass the banner's top edge.
        assertTrue(okAt[1] + ok.getHeight() <= bannerAt[1]); // the OK row stays above the loaded banner

        // Three dots are below the four-dot minimum, so OK stays disabled and the prompt is
        // unchanged.
        draw(1, 2, 3);
        assertFalse(ok.isEnabled());
        assertEquals(a.getString(R.string.draw_new_pattern), notice.getText().toString());

        draw(1, 2, 3, 6);
        assertTrue(ok.isEnabled());
        // With four dots drawn, OK becomes enabled, and clicking it moves to the confirm step.
        ok.performClick();
        assertEquals(a.getString(R.string.redraw_pattern), notice.getText().toString());
        // 1235 does not match 1236, so the notice gets an animation and nothing is written under
        // PASSWORD.
        draw(1, 2, 3, 5);
        assertNotNull(notice.getAnimation());
        assertFalse(a.getSharedPreferences("MY_PREF", 0).contains("PASSWORD"));
        a.findViewById(R.id.pattern_btn_reset).performClick();
        assertEquals(a.getString(R.string.draw_new_pattern), notice.getText().toString());

        draw(1, 4, 7, 8);
        ok.performClick();
        draw(1, 4, 7, 8);
        // A matching second drawing saves the dot numbers as a digit string.
        assertEquals("1478", a.getSharedPreferences("MY_PREF", 0).getString("PASSWORD", ""));
        // Advancing the clock by one second runs the delayed finish, and the extra idle runs
        // anything that it posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // Result code 0 with no data is delivered under the original request; the checkbox is
        // still expected to end up checked.
        shadowOf(main).receiveResult(r.intent, 0, null);
        assertTrue(((CheckBox) main.findViewById(R.id.enable_pattern_checkbox)).isChecked());
    }

    void draw(int... cells) {
        Gestures.drawPattern(a.findViewById(R.id.my_pattern_lock), cells);
    }
}
