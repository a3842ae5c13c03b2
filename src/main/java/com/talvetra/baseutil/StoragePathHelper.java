/*
 * Picks the external storage root shared by the storage helpers. A static flag, true by default
 * and changed with setUseSDCardExternalStorage, chooses between the device's shared external
 * storage directory and an app-specific external files directory. getStoragePath and
 * getStoragePathString both go through getSafeExternalStorage, so they always agree with the
 * current flag.
 */
package com.talvetra.baseutil;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mm.mmutil.app.AppContext;

import java.io.File;

/**
 * File path helper
 */
public class StoragePathHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Process-wide and read on every lookup, so a change affects all later path calls.
     */
    private static Boolean useSDCardExternalStorage = true;

    public static void setUseSDCardExternalStorage(boolean useSDCardExternalStorage) {
        // The boolean is passed to the patch proxy as a Byte, 1 for true and 0 for false.
        if(PatchProxy.proxy(new Object[]{new Byte(useSDCardExternalStorage?(byte)1:(byte)0)}, null, changeQuickRedirect, true, 210, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        StoragePathHelper.useSDCardExternalStorage = useSDCardExternalStorage;
    }

    public static File getSafeExternalStorage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 211, new Class[0], File.class);
        if(result.isSupported) {
            return (File)result.result;
        }

        // true gives Environment.getExternalStorageDirectory(). false gives the app's external
        // files directory for that subdirectory, taken from the AppContext context.
        return useSDCardExternalStorage.booleanValue()?Environment.getExternalStorageDirectory():AppContext.getContext().getExternalFilesDir("MOMOCARD");
    }

    public static File getStoragePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 212, new Class[0], File.class);
        if(result.isSupported) {
            return (File)result.result;
        }

        return getSafeExternalStorage();
    }

    public static String getStoragePathString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 213, new Class[0], String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        return getSafeExternalStorage().getAbsolutePath();
    }
}
