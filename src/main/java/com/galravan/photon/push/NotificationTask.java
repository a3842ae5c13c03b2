/*
 * Shows one notification. The large icon is loaded on TaskScheduler with a ten-second limit, and
 * when that yields nothing NotificationBuilder makes a fallback icon before showing the
 * notification with the provider's small icon for its type.
 */
package com.galravan.photon.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.TaskScheduler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NotificationTask implements Runnable {
    final Context context;
    final MoNotify notify;
    final Intent intent;
    final NotifyOptions options;

    NotificationTask(MoNotify notify, Context context, Intent intent, NotifyOptions options) {
        this.notify = notify;
        this.context = context;
        this.intent = intent;
        this.options = options;
    }

    @Override
    public void run() {
        Bitmap largeIcon = null;
        try {
            Future future;
            try {
                LargeIconLoader loader = new LargeIconLoader(this);
                future = TaskScheduler.submit(loader);
            } catch (Exception e) {
                MDLog.printErrStackTrace("MoPush-IMAGE", e);
                // If submission fails the future stays null, so the get below throws a
                // NullPointerException that the outer catch logs, leaving the icon null.
                future = null;
            }
            try {
                // Blocks this thread for up to ten seconds; the cast relies on LargeIconLoader
                // returning a Bitmap or null.
                largeIcon = (Bitmap) future.get(10, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                MDLog.printErrStackTrace("MoPush-Notify", e);
            }
        } catch (Throwable cause) {
            MDLog.printErrStackTrace("MoPush-IMAGE", cause);
        }
        // Reached on a null lookup result, a timeout, an interrupt or a failed submission.
        if (largeIcon == null) {
            largeIcon = NotificationBuilder.buildLargeIcon(context, notify);
        }
        NotificationBuilder.show(context, largeIcon, PhotonPushManager.iconProvider.getSmallIcon(notify.type), notify.title, notify.desc, notify.type, intent, options, notify.time, notify.data);
    }
}
