/*
 * Drives CustomizeActivity's two zipper-position buttons and checks the position each one stores
 * under zipperPos in MY_PREF: 2 for horizontal, 1 for vertical. After each click only the chosen
 * button carries the btn_sel background, on the clicked screen and on a newly built one. It then
 * clicks five buttons in turn and checks which activity each starts, including the TYPE extra
 * passed to BZPSetActivity.
 */
package com.pelmenia.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {

    @Test
    public void positionIsSavedAndMarkedAndButtonsOpenTheirScreens() {
        CustomizeActivity a = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        a.findViewById(R.id.zipper_horizontal_btn).performClick();
        assertEquals(2, a.getSharedPreferences("MY_PREF", 0).getInt("zipperPos", 0));
        assertMarked(a, R.drawable.btn_normal, R.drawable.btn_sel);
        // a reopened screen shows the saved choice
        assertMarked(Robolectric.buildActivity(CustomizeActivity.class).setup().get(),
                R.drawable.btn_normal, R.drawable.btn_sel);
        a.findViewById(R.id.zipper_vertical_btn).performClick();
        // The vertical click overwrites the stored 2 with 1 and moves the mark back.
        assertEquals(1, a.getSharedPreferences("MY_PREF", 0).getInt("zipperPos", 0));
        assertMarked(a, R.drawable.btn_sel, R.drawable.btn_normal);

        int[] btns = {R.id.preview_btn, R.id.set_date_and_time_btn, R.id.set_bg_btn,
                R.id.set_pattern_type_btn, R.id.set_pendant_btn};
        Class<?>[] screens = {PreviewActivity.class, LockScreenDetailsActivity.class,
                BZPSetActivity.class, BZPSetActivity.class, BZPSetActivity.class};
        // The TYPE check starts at i = 2, so background, pattern type and pendant pass 1, 2 and 3,
        // the same types that BZPSetActivityTest opens.
        for (int i = 0; i < btns.length; i++) {
            a.findViewById(btns[i]).performClick();
            // Taking the next started activity consumes it, so each pass sees only the intent its
            // own click started.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i > 1) assertEquals(i - 1, started.getIntExtra("TYPE", 0));
        }
    }

    /**
     * Takes the background resource id expected on each button, e.g. btn_sel and btn_normal when
     * vertical is chosen.
     */
    static void assertMarked(CustomizeActivity a, int vertical, int horizontal) {
        assertEquals(vertical, bg(a.findViewById(R.id.zipper_vertical_btn)));
        assertEquals(horizontal, bg(a.findViewById(R.id.zipper_horizontal_btn)));
    }

    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
