/*
 * Reports a single half-screen click through the shared INSTANCE, unless the Robust PatchProxy
 * takes over the call. The event goes through recordEvent with an empty parameter map, rather than
 * through onEvent with the name alone.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

@kotlin.Metadata
public final class HalfScreenLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final HalfScreenLog INSTANCE = new HalfScreenLog();
    
    public final void reportHalfScreenClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61495, new Class[0], void.class).isSupported) {
            return;
        }
        // A new empty map is made on every call, so no entries carry over between events.
        Map<String, String> map = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("half_screen_click", map);
    }
    
    private HalfScreenLog() {
        super();
    }
}
