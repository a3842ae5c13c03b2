package com.galravan.mmenc;

// Stand-in for the MMEnc library's encryption switches (the vendor's, not served).
// EncodeFeildCount counts the failed encodes and decodes; from MAX_FAILED on, requests fall back
// to plain (isEncFallBack) until reset. coo is the name of the session header and parameter the
// server hands back for a key exchange.
public final class APIEncConfigs {
    public static final String coo = "coo";
    public static final int MAX_FAILED = 3;
    public static volatile int EncodeFeildCount = 0;

    public static boolean isEncFallBack() {
        return EncodeFeildCount >= MAX_FAILED;
    }

    public static void reset() {
        EncodeFeildCount = 0;
    }
}
