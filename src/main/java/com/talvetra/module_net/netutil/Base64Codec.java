/*
 * Converts strings to and from Android Base64 text with the Base64.DEFAULT flags, and returns null
 * for null, empty or failing input. Each method first lets the Robust PatchProxy supply a patched
 * result, and otherwise runs its own body.
 */
package com.talvetra.module_net.netutil;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class Base64Codec {

    private static String ALGORITHM = "AES";
    private static String TRANSFORMATION = "AES/GCM/NoPadding";
    private static String KEY = "ABCDEFABCDEFABCD";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String CHARSET = "utf-8";

    public static String base64Encode(String value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 7852, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // The bytes come from the platform default charset. DEFAULT wraps lines at 76
            // characters and ends the output with a newline, so "hi" becomes "aGk=\n".
            byte[] b = Base64.encode(value.getBytes(), Base64.DEFAULT);
            return new String(b, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64Decode(String value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 7853, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // Base64.decode throws IllegalArgumentException on malformed text, and the catch below
            // turns that into a null return. The decoded bytes are read as UTF-8, so "aGk=\n"
            // gives back "hi".
            byte[] b = Base64.decode(value, Base64.DEFAULT);
            return new String(b, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
