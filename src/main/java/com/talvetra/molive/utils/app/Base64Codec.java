package com.talvetra.molive.utils.app;

/** Standard Base64 (no line breaks) for the long link's keys. */
public final class Base64Codec {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] encoded) {
        // The MIME decoder skips line breaks and other characters outside the alphabet.
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }
}
