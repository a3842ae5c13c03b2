/*
 * Callback contract for the outcome of a script. onScriptReady reports success. onScriptFailed
 * reports failure with a Reason value: LOAD_FAILED, COMPILE_FAILED or EXCUTE_FAILED.
 */
package com.talvetra.mls;

import com.meituan.robust.ChangeQuickRedirect;

public interface ScriptStateListener {
    public enum Reason {
        LOAD_FAILED,
        COMPILE_FAILED,
        EXCUTE_FAILED;

        public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    }

    void onScriptReady();

    void onScriptFailed(Reason reason);
}
