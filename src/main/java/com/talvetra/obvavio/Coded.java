/*
 * Loads a native library when the class initialises, so it is present before the first doCommand
 * call, then exposes one native entry that takes input bytes and an integer command. The class
 * also declares four int constants, 100 to 103.
 */
package com.talvetra.obvavio;

import com.talvetra.obvavio.tools.LibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;

public class Coded {
    public static final int OBVAVIO_GET_MACADDRESS = 100;
    public static final int OBVAVIO_GET_BUILDINFO = 101;
    public static final int OBVAVIO_GET_ENCRYPT_DATA = 102;
    public static final int OBVAVIO_GET_DECRYPT_DATA = 103;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        LibraryLoader.loadLibrary("mmsmses");
    }

    public static native byte[] doCommand(byte[] data, int command);
}
