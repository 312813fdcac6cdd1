/*
 * Checks that LockScreenDetailsActivity saves its toggles only when done is pressed, and that a
 * date format picked in its dialog is the one PreviewActivity shows. Each step builds a fresh
 * screen with open(), and all of them share the package-named preferences, so each step starts
 * from what the one before saved. The first pass clicks every toggle and leaves through back, and
 * no key may then exist. The second pass clicks them and presses done, and each toggle's value
 * must have flipped from its default. The date toggle is switched back on by hand before the date
 * format is checked in the preview.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockScreenDetailsActivityTest {

    @Test
    public void togglesAreSavedOnlyByDoneAndChosenDateFormatShowsInPreview() {
        int[] toggles = {R.id.enable_battery_btn, R.id.enable_missed_call_btn, R.id.enable_sms_btn,
                R.id.enable_date_btn, R.id.time_am_pm_btn};
        int[] keys = {R.string.BATTERY_ON_PREF_KEY, R.string.MISSED_CALL_ON_PREF_KEY, R.string.SMS_ON_PREF_KEY,
                R.string.DATE_ON_PREF_KEY, R.string.TIME_FORMAT_PREF_KEY};
        LockScreenDetailsActivity a = open();
        SharedPreferences p = a.getSharedPreferences("com.pelmenia.zipperlock", 0);
        for (int id : toggles) a.findViewById(id).performClick();
        a.findViewById(R.id.header_back_btn).performClick();
        // contains() is used because leaving through back must not write any of the keys, even
        // with its default value.
        for (int k : keys) assertFalse(p.contains(a.getString(k)));

        a = open();
        for (int id : toggles) a.findViewById(id).performClick();
        a.findViewById(R.id.lock_details_done_btn).performClick();
        // The defaults of true and 1 make a missing key fail, so the four booleans must have been
        // written as false and the time format as 0.
        for (int i = 0; i < 4; i++) assertFalse(p.getBoolean(a.getString(keys[i]), true));
        assertEquals(0, p.getInt(a.getString(keys[4]), 1));
        a = open();
        // The 24-hour button stores time format 1, replacing the 0 from the pass before.
        a.findViewById(R.id.time_24h_btn).performClick();
        a.findViewById(R.id.lock_details_done_btn).performClick();
        assertEquals(1, p.getInt(a.getString(keys[4]), 0));
        // Date display was turned off above; turning it back on lets the preview show a date to
        // compare.
        p.edit().putBoolean(a.getString(keys[3]), true).commit();

        a = open();
        a.findViewById(R.id.set_date_format_btn).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lvDateFormats);
        // Picks list position 3 with id 3, the fourth entry of the date_formats array, which the
        // preview check below reads.
        list.performItemClick(null, 3, 3);
        assertEquals(3, p.getInt(a.getString(R.string.DATE_FORMAT_PREF_KEY), 0));
        assertFalse(d.isShowing());

        // A sticky battery broadcast is put in place before the preview is built, so the preview
        // has a battery state to read.
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        String pattern = a.getResources().getStringArray(R.array.date_formats)[3];
        // The preview's date must equal the chosen pattern applied to the current date.
        assertEquals(DateFormat.format(pattern, new Date()).toString(),
                ((TextView) preview.findViewById(R.id.txtDate)).getText().toString());
    }

    static LockScreenDetailsActivity open() {
        return Robolectric.buildActivity(LockScreenDetailsActivity.class).setup().get();
    }
}
