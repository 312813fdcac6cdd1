package com.pelmenia.zipperlock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmenia.zipperlock.LockScreenActivity;
import com.pelmenia.zipperlock.services.NLService;
import com.pelmenia.zipperlock.utils.LockScreenUtils;

/**
 * Registered by LockScreenService. SCREEN_OFF shows the lock screen, and the package-name action
 * (the lock was turned off in MainActivity) unlocks the lock screen that is showing.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    // Set to true by LockScreenUtils whenever a lock is created or resumed.
    public static boolean shouldRestartLockScreen;
    // The unlock command of the latest lock screen or preview. A lock screen's stays set after it
    // closes; a preview clears its own when it is destroyed.
    public static LockScreenUtils.UnlockListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The first screen-off after the lock is turned on finds WAS_ACTIVE false. After that,
            // createLock and resumeLock ask for a restart, so a lock screen left without unlocking
            // (through Home) comes back: LockScreenActivity is singleInstance, so the existing one
            // is brought to front rather than a second one started.
            if (!NLService.WAS_ACTIVE || shouldRestartLockScreen) {
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockIntent);
            }
        } else if (context.getPackageName().equals(intent.getAction())) {
            // Only while a lock is showing: the listener of a lock that has already unlocked
            // would finish its screen a second time. MainActivity sends this action on every
            // resume while the lock is off.
            if (listener != null && NLService.WAS_ACTIVE) {
                listener.onUnlockCommand();
            }
        }
    }
}
