package com.talvetra.obvavio.tools;

import com.talvetra.obvavio.MLog;

/**
 * Loads the SDK's native library; tells whether it loaded instead of throwing.
 */
public class LibraryLoader {
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            MLog.printStackTrace(t);
            return false;
        }
    }
}
