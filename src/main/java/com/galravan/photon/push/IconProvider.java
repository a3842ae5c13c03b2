package com.galravan.photon.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galravan.photon.push.util.AppInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The icons of a push notification: the small one is the app's icon (whatever the type), the large
 * one is downloaded from the notification's icon URL (null when there is none or it fails).
 */
public class IconProvider {
    public int getSmallIcon(int type) {
        // Returns 0 before AppInfo has a context. NotificationBuilder.show then falls back to the
        // app's icon itself.
        return AppInfo.getContext() == null ? 0 : AppInfo.getContext().getApplicationInfo().icon;
    }

    public Bitmap getLargeIcon(String icon) throws Exception {
        if (icon == null || icon.isEmpty()) {
            return null;
        }
        // A blocking network call, so it must run off the main thread. Connection and read errors
        // propagate to the caller.
        HttpURLConnection conn = (HttpURLConnection) new URL(icon).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // decodeStream returns null for data it cannot decode. The connection is closed either
        // way.
        try (InputStream in = conn.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            conn.disconnect();
        }
    }
}
