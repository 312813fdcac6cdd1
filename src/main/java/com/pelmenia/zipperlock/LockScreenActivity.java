package com.pelmenia.zipperlock;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelmenia.zipperlock.utils.LockScreenUtils;

/**
 * Hosts the lock screen that LockScreenUtils builds, shown over the keyguard. It is started by
 * LockScreenReceiver when the screen goes off and finishes when LockScreenUtils unlocks.
 */
public class LockScreenActivity extends Activity {

    LockScreenUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        utils = new LockScreenUtils(this);
        utils.createLock();
        setContentView(utils.patternView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the zipper again and refreshes time, date and battery when the screen comes on.
        utils.resumeLock();
    }

    @Override
    protected void onDestroy() {
        utils.destroyLock();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back must not dismiss the lock screen. Only the zipper, the pattern or an unlock
        // command close it.
    }
}
