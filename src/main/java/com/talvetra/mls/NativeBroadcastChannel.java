/*
 * Opens the broadcast channel native library on a Lua state for callers in this package such as
 * NativeBridge.openLibs. The native open runs only when JsonUtil.loadLibrary("mlnbc") returns
 * true; otherwise the call does nothing.
 */
package com.talvetra.mls;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.luaj.vm2.Globals;

public final class NativeBroadcastChannel {
    public static ChangeQuickRedirect changeQuickRedirect;

    static void openChannel(Globals g) {
        if (PatchProxy.proxy(new Object[]{g}, null, changeQuickRedirect, true, 3638, new Class[]{Globals.class}, Void.TYPE).isSupported) {
            return;
        }
        if (JsonUtil.loadLibrary("mlnbc"))
            _openLib(g.getL_State());
    }

    private static native void _openLib(long L);
}
