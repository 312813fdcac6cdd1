/*
 * Drives PreviewActivity's zipper with raw touch events in both positions, vertical (zipperPos 1)
 * and horizontal (zipperPos 2), with and without the pattern lock. A short drag leaves the zipper
 * in place and the screen open, and a long drag finishes the screen. With pinLock on, the long
 * drag hides the zipper and shows the pattern holder, and cancel brings the zipper and details
 * back. open() writes MY_PREF and a battery broadcast before building the screen, and each call
 * builds a fresh preview from those values. Every drag and pattern is followed by an idle of the
 * main looper before the result is checked.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmenia.zipperlock.pattern.MyPatternLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * MY_PREF holds zipperPos, pinLock and PASSWORD, the values open() sets for each preview.
     */
    private final SharedPreferences my = app.getSharedPreferences("MY_PREF", 0);

    private PreviewActivity open(int pos, boolean pin) {
        // The saved password 1235 is the one the dots 1, 2, 3, 5 unlock, as in the pattern checks
        // below.
        my.edit().putInt("zipperPos", pos).putBoolean("pinLock", pin).putString("PASSWORD", "1235").commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** DOWN at the pendant, MOVE to `to` along the zipper's axis, UP. */
    private static void drag(View z, boolean vertical, float from, float to) {
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float p = i == 0 ? from : to;
            z.dispatchTouchEvent(MotionEvent.obtain(0, 0, acts[i], vertical ? 160 : p, vertical ? p : 235, 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The zipper counts as shown when both of its first two children are visible.
     */
    private static boolean zipperShown(ViewGroup z) {
        return z.getChildAt(0).getVisibility() == View.VISIBLE && z.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static int vis(PreviewActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void verticalZipperUnlocksAndPatternGuardsIt() {
        // Time format 0 makes the preview use a 12-hour clock with an am or pm suffix, e.g. 09:05
        // am.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putInt(app.getString(R.string.TIME_FORMAT_PREF_KEY), 0).commit();
        PreviewActivity a = open(1, false);
        String time = ((TextView) a.findViewById(R.id.txtTime)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d [ap]m"));
        assertTrue(((TextView) a.findViewById(R.id.txtDate)).length() > 0);
        assertEquals("57%", ((TextView) a.findViewById(R.id.txtBattery)).getText().toString());
        assertEquals(View.VISIBLE, vis(a, R.id.relativeTDBHolder));
        View box = a.findViewById(R.id.relativeTDBHolder); // no screen size cached yet
        assertTrue(box.getWidth() > 0 && box.getHeight() > 0);
        ViewGroup z = a.findViewById(R.id.imgZipperVertical);
        // A drag from 40 to 100 is too short to unlock, and the zipper must still be shown; the
        // drag from 40 to 420 after it finishes the screen.
        drag(z, true, 40, 100);
        assertFalse(a.isFinishing());
        assertTrue(zipperShown(z));
        drag(z, true, 40, 420);
        assertTrue(a.isFinishing());

        a = open(1, true);
        z = a.findViewById(R.id.imgZipperVertical);
        MyPatternLayout p = a.findViewById(R.id.my_pattern_lock);
        // With pinLock on, the long drag swaps the zipper and the time, date and battery block for
        // the pattern holder.
        drag(z, true, 40, 420);
        assertFalse(zipperShown(z));
        assertEquals(View.VISIBLE, vis(a, R.id.patternHolder));
        assertEquals(View.GONE, vis(a, R.id.relativeTDBHolder));
        Gestures.drawPattern(p, 1, 2, 3, 6);
        // A wrong pattern starts an animation on the notify text and keeps the screen open.
        assertNotNull(a.findViewById(R.id.txtNotify).getAnimation());
        assertFalse(a.isFinishing());
        // Cancel puts the zipper and the details back and hides the pattern, so the next drag
        // starts from the closed state.
        a.findViewById(R.id.pattern_btn_cancel).performClick();
        assertTrue(zipperShown(z));
        assertEquals(View.GONE, vis(a, R.id.patternHolder));
        assertEquals(View.VISIBLE, vis(a, R.id.relativeTDBHolder));
        drag(z, true, 40, 420);
        Gestures.drawPattern(p, 1, 2, 3, 5);
        // Finishing is checked only after the looper has run the work the right pattern posted.
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void horizontalZipperUnlocksAndHidesOffDetails() {
        // Date and battery display off must hide time, date and battery, and remove their holder
        // altogether.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putBoolean(app.getString(R.string.DATE_ON_PREF_KEY), false)
                .putBoolean(app.getString(R.string.BATTERY_ON_PREF_KEY), false).commit();
        PreviewActivity a = open(2, false);
        assertNotEquals(View.VISIBLE, vis(a, R.id.txtTime));
        assertNotEquals(View.VISIBLE, vis(a, R.id.txtDate));
        assertNotEquals(View.VISIBLE, vis(a, R.id.txtBattery));
        assertEquals(View.GONE, vis(a, R.id.relativeTDBHolder));
        ViewGroup z = a.findViewById(R.id.imgZipperHorizontal);
        // On the horizontal zipper a drag from 50 to 100 keeps the screen open, while one from 50
        // to 300 finishes it.
        drag(z, false, 50, 100);
        assertFalse(a.isFinishing());
        assertTrue(zipperShown(z));
        drag(z, false, 50, 300);
        assertTrue(a.isFinishing());

        a = open(2, true);
        z = a.findViewById(R.id.imgZipperHorizontal);
        drag(z, false, 50, 300);
        assertFalse(zipperShown(z));
        assertEquals(View.VISIBLE, vis(a, R.id.patternHolder));
        a.findViewById(R.id.pattern_btn_cancel).performClick();
        assertTrue(zipperShown(z));
        assertEquals(View.GONE, vis(a, R.id.patternHolder));
        // Cancelling the pattern must not finish the preview; it only returns to the zipper.
        assertFalse(a.isFinishing());
    }
}
