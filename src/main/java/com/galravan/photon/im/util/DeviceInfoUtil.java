package com.galravan.photon.im.util;

import android.os.Build;

/** The device model and Android version for the IM auth's device info. */
public final class DeviceInfoUtil {
    public static String getModel() {
        // Both values come straight from android.os.Build.
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
