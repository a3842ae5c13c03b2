/*
 * Static string helpers, each checked first against Robust's PatchProxy so that an installed patch
 * can replace its result.
 */
package com.talvetra.utils.tools;

import com.talvetra.codec.CodedTextDecoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StringUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isEmpty(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 13477, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only null and zero length count as empty; a string of spaces is not empty.
        return str == null || str.length() <= 0;
    }

    public static String bytesToString(byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 13481, new Class[]{byte[].class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (bytes != null) {
            // Decodes with the platform default charset; null input yields the decoded fallback
            // string instead of null.
            return new String(bytes);
        }
        return CodedTextDecoder.decode(new byte[]{});
    }
}
