package com.talvetra.vchat.chat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Network state and the notification permission, with the system pages that change them.
 */
public final class NetUtil2 {
    private static final int REQUEST_PUSH_PERMISSION = 1001;

    private NetUtil2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // There is no active network in airplane mode or with no link. Connected means a link is
        // up, not that a server answers.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the data saver keeps this app off the network in the background. */
    public static boolean isRestricted(Context context) {
        // Data saver exists from Android 7 (API 24) on. Earlier systems are reported as not
        // restricted.
        if (context == null || Build.VERSION.SDK_INT < 24) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only ENABLED counts. An app exempted from data saver (WHITELISTED) or data saver being
        // off both give false.
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled(Context context) {
        return areNotificationsEnabled(context);
    }

    /** Pushes show as notifications, so they reach the user only while notifications are on. */
    public static boolean isPushEnabled(Context context) {
        return areNotificationsEnabled(context);
    }

    /** Opens the app's notification settings (the app's details page on old systems). */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        // Android 8 (API 26) added the per-app notification page, which takes the package as an
        // extra. Earlier systems open the app details page through a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity handles the action on a device, the error is only logged and nothing
        // opens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the notification permission where the system has one (Android 13 and later);
     * elsewhere opens the notification settings when notifications are off.
     */
    public static void requestPushPermission(Activity activity) {
        // Nothing happens when notifications are already on.
        if (activity == null || areNotificationsEnabled(activity)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // The answer comes back in the activity's onRequestPermissionsResult under request
            // code 1001.
            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_PUSH_PERMISSION);
        } else {
            openNotificationSettings(activity);
        }
    }
}
