package com.talvetra.vchat.framework.util;

/**
 * Compares dotted version names part by part as numbers ("5.10" is newer than "5.9"); a missing
 * part counts as 0 and a part that is no number compares as text.
 */
public final class VersionComparator {

    private VersionComparator() {
    }

    /** Below 0 when a is older than b, 0 when they are the same version, above 0 when newer. */
    public static int compare(String a, String b) {
        // A null version counts as having no parts, so every part of the other side is compared
        // with "0": null against "0.0" gives 0.
        String[] left = a == null ? new String[0] : a.trim().split("\\.");
        String[] right = b == null ? new String[0] : b.trim().split("\\.");
        int n = Math.max(left.length, right.length);
        for (int i = 0; i < n; i++) {
            String l = i < left.length ? left[i] : "0";
            String r = i < right.length ? right[i] : "0";
            int result;
            try {
                // Parts are compared as numbers so that "5.10" against "5.9" compares 10 with 9. A
                // part too large for a long, or an empty part as in "5..1", throws and falls back
                // to text order.
                result = Long.compare(Long.parseLong(l), Long.parseLong(r));
            } catch (NumberFormatException e) {
                // Text order is used when either side is no number. For example "1a" against "1b"
                // gives below 0, and "5" against "a" compares the characters '5' and 'a'.
                result = l.compareTo(r);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
