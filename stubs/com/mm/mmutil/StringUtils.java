package com.mm.mmutil;

/**
 * Stand-in for the vendor mmutil library's StringUtils: the emptiness test and the bounded
 * replace that its callers use.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Replaces the first {@code max} occurrences of {@code search} in {@code text} (all of them when
     * max is negative); null or empty input is handed back as it is.
     */
    public static String replace(String text, String search, String replacement, int max) {
        if (isEmpty(text) || isEmpty(search) || replacement == null || max == 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        int index = text.indexOf(search);
        while (index >= 0 && max != 0) {
            out.append(text, start, index).append(replacement);
            start = index + search.length();
            if (--max == 0) {
                break;
            }
            index = text.indexOf(search, start);
        }
        return out.append(text.substring(start)).toString();
    }
}
