package com.mm.mdata;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the vendor's MData device-id SDK (not served by any registry): the device id is
 * the system's ANDROID_ID, or "" when there is none.
 */
public final class MData {
    private MData() {
    }

    public static String getMmuid_withoutMacAddress(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
