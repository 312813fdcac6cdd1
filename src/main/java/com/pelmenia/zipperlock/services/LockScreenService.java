package com.pelmenia.zipperlock.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.pelmenia.zipperlock.receivers.LockScreenReceiver;

/**
 * Runs while the lock is turned on. It only holds LockScreenReceiver, which shows the lock screen
 * when the screen goes off and unlocks it when MainActivity turns the lock off.
 */
public class LockScreenService extends Service {

    LockScreenReceiver lockScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // MainActivity sends this action, the package name, when the lock is turned off.
        filter.addAction(getPackageName());
        // Not exported (before API 33: only senders holding this app's signature permission), so
        // other apps cannot send the package-name action. SCREEN_OFF still arrives, because
        // broadcasts sent by the system reach such receivers too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(lockScreenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lockScreenReceiver, filter, getPackageName() + ".permission.LOCK_BROADCAST", null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system if it is killed, and onCreate registers the receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Only MainActivity stops this service, when the lock is turned off, and just before it
        // sends the package-name action: on a phone the receiver is gone before that arrives, so
        // it gets the action here.
        lockScreenReceiver.onReceive(this, new Intent(getPackageName()));
        unregisterReceiver(lockScreenReceiver);
        super.onDestroy();
    }
}
