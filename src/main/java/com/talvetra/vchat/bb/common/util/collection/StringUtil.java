package com.talvetra.vchat.bb.common.util.collection;

/**
 * Null-safe string checks used across the app.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        // trim drops only characters up to U+0020, so a string holding just a non-breaking space
        // is not blank.
        return s == null || s.toString().trim().length() == 0;
    }

    /**
     * Two nulls are equal; null never equals a non-null string.
     */
    public static boolean isEqualStrings(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return isEqualStrings(a, b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String toSafeString(Object o) {
        return o == null ? "" : o.toString();
    }
}
