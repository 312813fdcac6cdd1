/*
 * Feeds notifications to NLService and checks which action, if any, it broadcasts to this app. The
 * result depends on the posting package, the category, the ongoing flag and the static WAS_ACTIVE
 * flag. com.sms is made the default SMS app so that its messages count as SMS.
 */
package com.pelmenia.zipperlock.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    NLService nl = Robolectric.buildService(NLService.class).create().get();

    /** Posts a notification and returns the action NLService broadcast to this app, or null. */
    String post(String pkg, String category, boolean ongoing) {
        shadowOf(app).clearBroadcastIntents();
        nl.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0,
                new Notification.Builder(app, "c").setCategory(category).setOngoing(ongoing).build(),
                Process.myUserHandle(), 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        if (sent.isEmpty()) return null;
        assertEquals(1, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        return sent.get(0).getAction();
    }

    @Test
    public void notificationsBecomeLockScreenBroadcasts() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        NLService.WAS_ACTIVE = false;
        assertEquals("NOTIFICATION_LISTENER_SERVICE_CALL", post("com.phone", Notification.CATEGORY_MISSED_CALL, false));
        assertEquals("NOTIFICATION_LISTENER_SERVICE_SMS", post("com.sms", Notification.CATEGORY_MESSAGE, false));
        // Without the lock active, three cases send nothing: an ongoing SMS notification with no
        // category, an ongoing call, and a message from a package that is not the default SMS app.
        assertNull(post("com.sms", null, true));
        assertNull(post("com.phone", Notification.CATEGORY_CALL, true));
        assertNull(post("com.other", Notification.CATEGORY_MESSAGE, false));

        NLService.WAS_ACTIVE = true;
        // While the lock is active, an ongoing call sends UNLOCK, and a missed call still sends
        // CALL.
        assertEquals("NOTIFICATION_LISTENER_SERVICE_UNLOCK", post("com.phone", Notification.CATEGORY_CALL, true));
        assertEquals("NOTIFICATION_LISTENER_SERVICE_CALL", post("com.phone", Notification.CATEGORY_MISSED_CALL, false));
        // Resets the static flag so that later tests start with the lock inactive.
        NLService.WAS_ACTIVE = false;
    }
}
