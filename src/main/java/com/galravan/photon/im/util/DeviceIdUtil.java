package com.galravan.photon.im.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.galravan.photon.im.PhotonIMClient;

/**
 * The device id the IM auth carries: the one the app handed to PhotonIMClient.init, else the
 * system's ANDROID_ID.
 */
public final class DeviceIdUtil {
    public static String getDeviceId() {
        // An id the app passed in wins over ANDROID_ID.
        if (!TextUtils.isEmpty(PhotonIMClient.outDeviceId)) {
            return PhotonIMClient.outDeviceId;
        }
        Context context = AppConfig.getContext();
        // Before AppConfig.init there is no context. "" is returned, never null.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
