/*
 * Static relay between Lua runtime events and one installed GlobalHooks implementation. Each event
 * method (globals setup, error handling, script event, tick, userdata wrapping) first offers the
 * call to PatchProxy and returns early when it reports isSupported. Otherwise it forwards the call
 * to the hooks field. Until setHooks is called, void events are dropped, handleError returns false
 * and wrapUserdata returns its userdata argument. The listener interfaces declared here are
 * implemented and stored elsewhere, such as the callback in Statistic.
 */
package com.talvetra.mlncore;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaUserdata;

public class ScriptHooks {
    public static boolean enabled = true;

    public static byte logLevel = 2;

    public static boolean debugMode = true;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One process-wide hook object shared by every static method. It is null until setHooks runs,
     * and each forwarding method checks for null before using it.
     */
    private static GlobalHooks hooks;

    /**
     * Replaces any previously installed hooks. Passing null turns forwarding back off.
     */
    public static void setHooks(GlobalHooks h) {
        hooks = h;
    }

    public interface GlobalHooks {
        void onGlobalsSetup(Globals globals, boolean requireLib);

        boolean handleError(Throwable throwable, Globals ctx);

        void onScriptEvent(Globals ctx, String event);

        void onGlobalsTick(Globals ctx, long time);

        LuaUserdata wrapUserdata(long ptr, LuaUserdata userdata);
    }

    public interface BridgeCallbackListener {
        void onBridgeCallback(String name);

        void onRequireCallback(String source);
    }

    public interface GlobalInitListener {
        void onInit(Globals globals);
    }

    public static void onGlobalsSetup(Globals globals, boolean requireLib) {
        // The boolean is boxed as a Byte (1 for true, 0 for false) for the proxy's argument array,
        // while the Class array still declares Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{globals, new Byte(requireLib ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3368, new Class[]{Globals.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (hooks != null)
            hooks.onGlobalsSetup(globals, requireLib);
    }

    public static boolean handleError(Throwable throwable, Globals ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable, ctx}, null, changeQuickRedirect, true, 3369, new Class[]{Throwable.class, Globals.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (hooks != null)
            return hooks.handleError(throwable, ctx);
        // With no hooks installed, false is returned for every throwable.
        return false;
    }

    public static void onScriptEvent(Globals ctx, String event) {
        if (PatchProxy.proxy(new Object[]{ctx, event}, null, changeQuickRedirect, true, 3370, new Class[]{Globals.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (hooks != null)
            hooks.onScriptEvent(ctx, event);
    }

    public static void onGlobalsTick(Globals ctx, long delta) {
        // delta is autoboxed to a Long in the argument array to match Long.TYPE.
        if (PatchProxy.proxy(new Object[]{ctx, delta}, null, changeQuickRedirect, true, 3371, new Class[]{Globals.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (hooks != null)
            hooks.onGlobalsTick(ctx, delta);
    }

    public static LuaUserdata wrapUserdata(long ptr, LuaUserdata userdata) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ptr, userdata}, null, changeQuickRedirect, true, 3372, new Class[]{Long.TYPE, LuaUserdata.class}, LuaUserdata.class);
        if (result.isSupported) {
            return (LuaUserdata) result.result;
        }
        if (hooks != null)
            return hooks.wrapUserdata(ptr, userdata);
        // Without hooks, the userdata passes through unchanged and ptr is not used.
        return userdata;
    }

    private static GlobalInitListener initListener;
    public static void onGlobalsInit(Globals g) {
        if (PatchProxy.proxy(new Object[]{g}, null, changeQuickRedirect, true, 3373, new Class[]{Globals.class}, Void.TYPE).isSupported) {
            return;
        }
        // Notifies initListener only when it is non-null; otherwise the call does nothing.
        if (initListener != null)
            initListener.onInit(g);
    }
}
