/*
 * Checks that six screens each put an AdView in a visible banner holder, and that leaving a screen
 * waits for an interstitial when one is ready and the app is visible. The six activities are built
 * once and reused. The clicks on different screens share one interstitial state, held by
 * ThaliaAdManager and AppState, so the order of the steps matters: the first close uses up the
 * loaded ad, and a later close depends on whether a new one is ready and the app is visible.
 */
package com.pelmenia.zipperlock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.pelmenia.zipperlock.customComponents.AppState;
import com.pelmenia.zipperlock.promotion.PromoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void screensShowBannerAndBackWaitsForInterstitial() {
        // The array index picks the screen used below: 1 is CustomizeActivity, 2
        // LockScreenDetailsActivity, 3 BZPSetActivity and 4 SetPatternActivity.
        Class<?>[] classes = {MainActivity.class, CustomizeActivity.class, LockScreenDetailsActivity.class,
                BZPSetActivity.class, SetPatternActivity.class, PromoActivity.class};
        Activity[] s = new Activity[classes.length];
        for (int i = 0; i < s.length; i++)
            s[i] = (Activity) Robolectric.buildActivity((Class<Activity>) classes[i]).setup().get();
        // Runs the work the screens posted to the main looper before their banners are checked.
        shadowOf(getMainLooper()).idle();
        for (Activity a : s) {
            ViewGroup holder = a.findViewById(R.id.BannerHolder);
            // The activity's string is the message, so a failure names the screen whose holder is
            // not visible.
            assertEquals(a + "", View.VISIBLE, holder.getVisibility());
            assertTrue(holder.getChildAt(0) instanceof AdView);
        }

        // Interstitials are loaded before any close, so the first done click below finds one
        // ready.
        ThaliaAdManager.getInstance().LoadAllInterstitials();
        shadowOf(getMainLooper()).idle();
        // Visibility is set before the clicks because the hidden case below shows that a close
        // does not wait while the app is hidden.
        AppState.getInstance().SetVisible(true);
        // An interstitial is ready: done shows it, the screen closes only when it closes.
        s[1].findViewById(R.id.customize_done_btn).performClick();
        assertFalse(s[1].isFinishing());
        // It is used up: the next screen closes at once.
        s[2].findViewById(R.id.header_back_btn).performClick();
        assertTrue(s[2].isFinishing());
        shadowOf(getMainLooper()).idle();
        // Idling the looper lets the shown interstitial close, and only then is the customize
        // screen finishing.
        assertTrue(s[1].isFinishing());

        // The next one was loaded on close, but is not shown while the app is hidden.
        AppState.getInstance().SetVisible(false);
        // Screen 3 closes at once while the app is hidden, even though a new interstitial was
        // loaded.
        s[3].findViewById(R.id.header_back_btn).performClick();
        assertTrue(s[3].isFinishing());
        AppState.getInstance().SetVisible(true);
        // With the app visible again, the pattern screen's system back waits like the header
        // buttons, until the idle below.
        s[4].onBackPressed();
        assertFalse(s[4].isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(s[4].isFinishing());
    }
}
