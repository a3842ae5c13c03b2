package com.galravan.codedlib;

// Stand-in for the vendor's codec library (not served): its Base64 decoder, standard Base64
// (RFC 4648) through java.util.Base64's MIME decoder, which also takes line breaks.
public final class Base64 {
    public static byte[] decode(byte[] encoded) {
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }
}
