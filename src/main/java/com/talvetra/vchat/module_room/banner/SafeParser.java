/*
 * Parses a decimal int and returns 0 for null, empty, non-numeric or out-of-range input; e.g. "42"
 * gives 42 while "3000000000" gives 0, so a real 0 cannot be told apart from a failed parse.
 */
package com.talvetra.vchat.module_room.banner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SafeParser {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static int parseIntOrZero(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 55259, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

}
