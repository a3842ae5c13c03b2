package com.talvetra.vchat.chat.common.util;

import android.text.TextUtils;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Only null or zero length counts as empty; text of spaces does not.
        return text == null || text.length() == 0;
    }

    /** True when both are null or both hold the same characters. */
    public static boolean isEqualStrings(CharSequence a, CharSequence b) {
        // Contents are compared, so a String and a StringBuilder holding the same characters are
        // equal.
        return TextUtils.equals(a, b);
    }
}
