/*
 * Logging helpers whose info and debug methods have empty bodies, so every message is discarded.
 */
package com.talvetra.velib.util;

import com.meituan.robust.ChangeQuickRedirect;

public class LogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void info(String TAG, String info) {
    }

    public static void debug(String TAG, String info) {
    }
}
