/*
 * Opens the native Lua libraries on a Globals. It first passes the Lua state pointer and the
 * JsonUtil.openJson flag to the native _openLib. Then it opens the broadcast channel library on
 * the same state.
 */
package com.talvetra.mls;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.luaj.vm2.Globals;

public class NativeBridge {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void openLibs(Globals globals) {

        if (PatchProxy.proxy(new Object[]{globals}, null, changeQuickRedirect, true, 3637, new Class[]{Globals.class}, Void.TYPE).isSupported) {
            return;
        }
        _openLib(globals.getL_State(), JsonUtil.openJson);

        NativeBroadcastChannel.openChannel(globals);
    }

    private static native void _openLib(long G2, boolean openJson);

}
