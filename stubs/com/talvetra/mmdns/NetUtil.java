package com.talvetra.mmdns;

import android.content.Context;

/**
 * Stand-in for the network helper of the vendor's MMDNS HTTP-DNS SDK (not served by any
 * registry): holds the application context that {@link DNSManager#init} was given.
 */
public final class NetUtil {
    public static volatile Context context;

    private NetUtil() {
    }
}
