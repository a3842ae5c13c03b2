/*
 * Gives a Bitmap to a native routine, loaded by NativeLibLoader's static block, and returns its
 * String result.
 */
package com.talvetra.justice;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class JTQRCode extends NativeLibLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getQRCode(Bitmap image){
        // The receiver is null and the flag is true because getQRCode is static. Id 1027 picks
        // this method in the hook.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{image}, null, changeQuickRedirect, true, 1027, new Class[]{Bitmap.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getQRCodeBitmap(image);
    }

    private static native String getQRCodeBitmap(Bitmap image);
}
