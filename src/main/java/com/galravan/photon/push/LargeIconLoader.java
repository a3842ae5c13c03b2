/*
 * Wraps the icon provider's large-icon lookup as a Callable and returns null instead of throwing
 * when the lookup fails; NotificationTask submits it and waits on the result.
 */
package com.galravan.photon.push;

import android.graphics.Bitmap;

import com.galravan.mdlog.MDLog;

import java.util.concurrent.Callable;

public class LargeIconLoader implements Callable {

    final NotificationTask nt;

    LargeIconLoader(NotificationTask task) {
        this.nt = task;
    }

    @Override
    public Object call() {
        Bitmap image = null;
        try {
            image = PhotonPushManager.iconProvider.getLargeIcon(nt.notify.icon);
        } catch (Throwable cause) {
            MDLog.printErrStackTrace("MoPush-Notify", cause);
        }
        return image;
    }
}
