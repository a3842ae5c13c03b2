package com.galravan.mmenc.util;

// Stand-in for the MMEnc library's Base64 helper (the vendor's, not served): standard Base64
// without line breaks.
public final class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] encoded) {
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }
}
