/*
 * Checks that the receiver calls the static listener's onUnlockCommand only for a broadcast whose
 * action is the package name, and only when a listener is set and NLService.WAS_ACTIVE is true.
 * Both values are static, so each is set before the call it affects.
 */
package com.pelmenia.zipperlock.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelmenia.zipperlock.services.NLService;
import com.pelmenia.zipperlock.utils.LockScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenReceiverTest {
    Application app = RuntimeEnvironment.getApplication();
    LockScreenReceiver receiver = new LockScreenReceiver();
    int unlocks;

    @Test
    public void lockOffUnlocksOnlyALockThatIsShowing() {
        Intent lockOff = new Intent(app.getPackageName());
        // With no listener and the lock active, onReceive must return without an unlock and
        // without throwing.
        LockScreenReceiver.listener = null;
        NLService.WAS_ACTIVE = true;
        receiver.onReceive(app, lockOff);
        LockScreenReceiver.listener = new LockScreenUtils.UnlockListener() {
            public void onUnlockCommand() { unlocks++; }
            public void setCallAndSMSVisible() { }
        };
        receiver.onReceive(app, lockOff);
        assertEquals(1, unlocks);
        // Any other action is ignored, so the count stays at 1.
        receiver.onReceive(app, new Intent("other.action"));
        NLService.WAS_ACTIVE = false;
        // When WAS_ACTIVE is false, the same broadcast unlocks nothing and starts no activity.
        receiver.onReceive(app, lockOff);
        assertEquals(1, unlocks);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
