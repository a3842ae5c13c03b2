/*
 * Parses a decimal string to a long and returns 0 on any failure, including null, empty,
 * non-numeric or out-of-range input such as "9223372036854775808", so a result of 0 cannot be told
 * apart from a parsed "0".
 */
package com.talvetra.vchat.module_im.bubble;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SafeParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long parseLong(String raw) {
        PatchProxyResult isSupported = PatchProxy.proxy(new Object[]{raw}, (Object) null, changeQuickRedirect, true, 38136, new Class[]{String.class}, Long.TYPE);
        if (isSupported.isSupported) {
            return ((Long) isSupported.result).longValue();
        }
        try {
            return Long.parseLong(raw);
        } catch (Exception e) {
            return 0;
        }
    }
}
