package com.pelmenia.zipperlock.services;

import android.app.Notification;
import android.content.Intent;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Tells the lock screen about new notifications. Broadcasts go to this app only, because
 * LockScreenUtils registers its receiver not exported, or behind this app's signature permission.
 */
public class NLService extends NotificationListenerService {

    // True while a lock screen is showing. Set by LockScreenUtils.
    public static boolean WAS_ACTIVE = false;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String category = sbn.getNotification().category;
        String action = null;
        if (WAS_ACTIVE && Notification.CATEGORY_CALL.equals(category)) {
            // A ringing call unlocks the lock screen so that the call can be answered.
            action = "NOTIFICATION_LISTENER_SERVICE_UNLOCK";
        } else if (Notification.CATEGORY_MISSED_CALL.equals(category)) {
            action = "NOTIFICATION_LISTENER_SERVICE_CALL";
        } else if (!sbn.isOngoing() && sbn.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            // Any notification of the default SMS app that the user can dismiss counts as a new
            // SMS. Ongoing ones (such as "sending") do not.
            action = "NOTIFICATION_LISTENER_SERVICE_SMS";
        }
        if (action != null) {
            Intent intent = new Intent(action);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
