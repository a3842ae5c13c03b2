package com.talvetra.im.client.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** String helpers of the IM client. */
public final class StringUtils {
    /** The lower-case hex MD5 of the text (UTF-8). */
    public static String md5(String text) {
        // Any failure, a null text included, comes out as IllegalStateException. Every Java
        // platform provides MD5.
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // & 0xff keeps each byte to two digits, so -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
