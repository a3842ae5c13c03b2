/*
 * Receives bridge-call and require notifications from Lua-facing code. It forwards each name or
 * source string to the package-level callback field, and drops them while that field is null.
 */
package com.talvetra.mlncore;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class Statistic {

    static ScriptHooks.BridgeCallbackListener callback;
    public static ChangeQuickRedirect changeQuickRedirect;

    @LuaApiUsed
    static void onBridgeCallback(String name) {
        // A supported proxy result skips the forwarding below.
        if (PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 3374, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) callback.onBridgeCallback(name);
    }

    @LuaApiUsed
    static void onRequireCallback(String source) {
        if (PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 3375, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) callback.onRequireCallback(source);
    }
}
