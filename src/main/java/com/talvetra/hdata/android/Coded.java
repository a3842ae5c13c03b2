/*
 * Binds a static native doCommand that takes a byte array and a command type; the static block
 * loads the library smses first and swallows any load failure.
 */
package com.talvetra.hdata.android;

import com.talvetra.utils.tools.ErrorSilencer;
import com.talvetra.utils.tools.NativeLibLoader;
import com.meituan.robust.ChangeQuickRedirect;

public class Coded {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static native byte[] doCommand(byte[] data, int commandType);

    static {
        try {
            NativeLibLoader.loadLibrary("smses");
        } catch (Exception e) {
            ErrorSilencer.ignoreError(e);
        }
    }
}
