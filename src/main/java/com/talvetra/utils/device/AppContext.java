/*
 * Holds the application Context that the first init call supplies and exposes it alongside the
 * package name and four preset strings. The presets are decoded once when the class loads. Until
 * init runs, getAppContext returns null and getAppId returns an empty string.
 */
package com.talvetra.utils.device;

import android.content.Context;

import com.talvetra.codec.CodedTextDecoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AppContext {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String firstPreset = CodedTextDecoder.decode(new byte[]{});
    private static final String secondPreset = CodedTextDecoder.decode(new byte[]{});
    private static final String thirdPreset = CodedTextDecoder.decode(new byte[]{});
    private static final String fourthPreset = CodedTextDecoder.decode(new byte[]{});
    private static Context appContext = null;

    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13320, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the first init has any effect, and storing getApplicationContext keeps an
        // application-scoped Context rather than whatever was passed in.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The app's id: its package name, empty before init. */
    public static String getAppId() {
        return appContext == null ? "" : appContext.getPackageName();
    }

    public static String getFirstPreset() {
        return firstPreset;
    }

    public static String getSecondPreset() {
        return secondPreset;
    }

    public static String getThirdPreset() {
        return thirdPreset;
    }

    public static String getFourthPreset() {
        return fourthPreset;
    }
}
