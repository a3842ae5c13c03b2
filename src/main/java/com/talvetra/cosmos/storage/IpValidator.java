package com.talvetra.cosmos.storage;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Tells whether a text is an IP literal (IPv4 dotted quad or IPv6), not a host name.
 */
public class IpValidator {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]+$");

    public static boolean isValid(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        if (IPV4.matcher(ip).matches()) {
            return true;
        }
        // Needs a colon and only hex digits, colons and dots. The groups themselves are not
        // checked.
        return ip.indexOf(':') >= 0 && IPV6.matcher(ip).matches();
    }
}
