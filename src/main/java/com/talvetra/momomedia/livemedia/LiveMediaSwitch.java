/*
 * Non-instantiable singleton exposing a static enabled flag that starts as true and is read
 * through isEnabled.
 */
package com.talvetra.momomedia.livemedia;

import com.meituan.robust.ChangeQuickRedirect;

public final class LiveMediaSwitch {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static boolean enabled = true;

    public static final LiveMediaSwitch INSTANCE = new LiveMediaSwitch();

    private LiveMediaSwitch() {
    }

    public static final boolean isEnabled() {
        return enabled;
    }

}
