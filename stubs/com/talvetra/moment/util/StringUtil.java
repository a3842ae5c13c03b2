// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): its string helper.
package com.talvetra.moment.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
