package com.talvetra.vchat.chat.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the app's local notifications and keeps the launcher badge in step with them.
 */
public final class NotificationUtils {
    /** The unread-message notification: one at a time, a newer one replaces it. */
    private static final int UNREAD_NOTIFICATION_ID = 1001;

    private NotificationUtils() {
    }

    /** The intent action that brings the app up: the given one, or the launcher's. */
    public static String getLaunchAction(String action) {
        // A null action falls back to ACTION_MAIN.
        return action != null ? action : Intent.ACTION_MAIN;
    }

    /** Puts the count on the notification, which launchers show as the app's badge. */
    public static void setBadgeCount(Context context, int count, Notification notification) {
        if (notification != null) {
            // A negative count becomes 0. The context is not used.
            notification.number = Math.max(0, count);
        }
    }

    /** Shows the unread-message notification with the unread count as badge. */
    public static void showNotification(Context context, int count, Notification notification) {
        if (context == null || notification == null) {
            return;
        }
        // The number goes on before notify, because the posted notification carries the number it
        // had at that moment.
        setBadgeCount(context, count, notification);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(UNREAD_NOTIFICATION_ID, notification);
        }
    }
}
