package com.talvetra.mls;

import android.util.Log;

import org.luaj.vm2.Globals;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): handleError logs a script error with its state.
 */
public final class MLNSettings {
    private MLNSettings() {
    }

    /** An app's handler of script errors; true when it handled the error. */
    public interface SettingsBuilder {
        boolean onError(boolean caught, Globals globals, Throwable throwable);
    }

    public static void handleError(Throwable throwable, Globals globals) {
        Log.e("MLN", "script error in " + globals, throwable);
    }
}
