package com.galravan.photon.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galravan.photon.push.notification.MoNotify;

import java.util.Map;

/**
 * Shows a push notification in the "mopush" channel: its icons, title and text, the intent it
 * opens, and the display options (sound, vibration, expiry, auto cancel, ongoing, badge).
 */
public final class NotificationBuilder {
    static final String CHANNEL_ID = "mopush";

    /** The app's own icon as the large icon, when the notification's icon could not be loaded. */
    public static Bitmap buildLargeIcon(Context context, MoNotify notify) {
        // Null when the icon is not a BitmapDrawable, e.g. an adaptive icon.
        Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public static void show(Context context, Bitmap largeIcon, int smallIcon, String title, String desc, int type,
                            Intent intent, NotifyOptions options, long time, Map<String, String> data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist from API 26. The channel is created on the first show only, so later
        // shows keep any settings the user changed on it.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Null options fall back to the NotifyOptions defaults.
        NotifyOptions opts = options != null ? options : new NotifyOptions();
        // A small icon of 0 falls back to the app's icon; a time of 0 or less shows the current
        // time; showBadge sets a count of 1.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(desc)
                .setWhen(time > 0 ? time : System.currentTimeMillis())
                .setAutoCancel(opts.autoClear)
                .setOngoing(opts.ongoing)
                .setNumber(opts.showBadge ? 1 : 0);
        // Sound and vibration are set only through defaults; with both off, neither plays.
        int defaults = (opts.sound ? NotificationCompat.DEFAULT_SOUND : 0) | (opts.vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        builder.setDefaults(defaults);
        // The value is passed to setTimeoutAfter as milliseconds; 0 or less means the notification
        // never times out.
        if (opts.expireTime > 0) {
            builder.setTimeoutAfter(opts.expireTime);
        }
        if (intent != null) {
            // An explicit mutability flag is required when targeting API 31 and up. FLAG_IMMUTABLE
            // exists from API 23.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            // The request code comes from the low 31 bits of the time, so notifications with
            // different times get separate PendingIntents. Otherwise FLAG_UPDATE_CURRENT would
            // overwrite one another's extras; e.g. time 0x100000005 gives 5.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) (time & 0x7fffffff), intent, flags));
        }
        // tag together with type identifies the notification; a later show with the same pair
        // replaces it.
        manager.notify(opts.tag, type, builder.build());
    }
}
