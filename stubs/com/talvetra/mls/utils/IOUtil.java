package com.talvetra.mls.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): closes streams, ignoring null ones and
 * close failures.
 */
public final class IOUtil {
    private IOUtil() {
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
