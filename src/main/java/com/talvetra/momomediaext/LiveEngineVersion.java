/*
 * Returns a fixed version string that is a compile-time constant, not read at runtime.
 */
package com.talvetra.momomediaext;

import com.meituan.robust.ChangeQuickRedirect;

public class LiveEngineVersion {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getVersion() {
        return "1.2.0.2_20200512";
    }
}
