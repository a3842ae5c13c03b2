package com.galravan.mmenc.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

// Stand-in for the MMEnc library's digest helpers (the vendor's, not served).
public final class EncUtils {
    /** The lower-case hex SHA-256 of the text. */
    public static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The prefix followed by the bytes in hex, for logs. */
    public static String printHexString(String prefix, byte[] data) {
        return (prefix == null ? "" : prefix) + (data == null ? "null" : hex(data));
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
