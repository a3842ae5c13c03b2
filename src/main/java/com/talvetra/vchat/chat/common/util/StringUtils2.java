package com.talvetra.vchat.chat.common.util;

import java.util.Collection;

/**
 * The string and list checks of {@link com.talvetra.vchat.chat.common.util.StringUtil} and
 * {@link com.talvetra.vchat.chat.common.util.ListUtil}, under the names some callers use.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        // The full name is needed because the nested StringUtil hides the top-level one inside
        // this class.
        return com.talvetra.vchat.chat.common.util.StringUtil.isEmpty(text);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return com.talvetra.vchat.chat.common.util.StringUtil.isEqualStrings(a, b);
    }

    public static boolean isEqualStrings(CharSequence a, CharSequence b) {
        return com.talvetra.vchat.chat.common.util.StringUtil.isEqualStrings(a, b);
    }

    /**
     * Nested classes carry the top-level names, so code importing StringUtils2.StringUtil or
     * StringUtils2.ListUtil keeps compiling.
     */
    public static final class StringUtil {
        private StringUtil() {
        }

        public static boolean isEmpty(CharSequence text) {
            // This goes through the outer class. Writing StringUtil.isEmpty here would call this
            // same method and never return.
            return StringUtils2.isEmpty(text);
        }

        public static boolean isEqualStrings(CharSequence a, CharSequence b) {
            return StringUtils2.isEqualStrings(a, b);
        }
    }

    public static final class ListUtil {
        private ListUtil() {
        }

        public static boolean isListEmpty(Collection<?> list) {
            return com.talvetra.vchat.chat.common.util.ListUtil.isListEmpty(list);
        }
    }
}
