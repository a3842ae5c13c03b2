/*
 * Parses decimal strings into int or long, returning zero instead of throwing on null, malformed
 * or out-of-range text; each method first asks the patch proxy whether a replacement result
 * applies.
 */
package com.talvetra.vchat.match.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 安全数字解析工具类 提供防止解析异常的安全方法
 */
public class SafeNumberParser {
    /**
     * Passed to every PatchProxy.proxy call below; the returned isSupported flag decides whether
     * the method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 安全解析整数字符串
     *
     * @param value 待解析字符串
     * @return 解析结果，异常时返回0
     */
    public static int safeParseInt(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 28781, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            // A genuine "0" and bad input both return 0, for example "12a" or "3000000000", which
            // overflows int.
            return 0;
        }
    }

    /**
     * 安全解析长整数字符串
     *
     * @param value 待解析字符串
     * @return 解析结果，异常时返回0
     */
    public static long safeParseLong(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 28782, new Class[]{String.class}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            // Same for long, for example "9223372036854775808" yields 0L.
            return 0L;
        }
    }
}
