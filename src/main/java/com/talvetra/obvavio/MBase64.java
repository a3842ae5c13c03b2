package com.talvetra.obvavio;

import android.util.Base64;

/**
 * Base64 for Crypto: encodes bytes to one line of text and decodes such text back to bytes.
 */
public final class MBase64 {
    private MBase64() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP gives a single line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        // Input that is not valid Base64 makes decode throw IllegalArgumentException.
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
