/*
 * Reports a visit to the honor rank and a dress-up display. Each goes through recordEvent with a
 * new empty map, after the Robust PatchProxy has had the chance to take over the call.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

@kotlin.Metadata
public final class HonorRankLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final HonorRankLog INSTANCE = new HonorRankLog();
    
    public final void reportVisitHonorRank() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61493, new Class[0], void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The name sent is visit_hornorrank, spelled differently from the method name; queries and
        // dashboards must use this exact string.
        EventTracker.INSTANCE.recordEvent("visit_hornorrank", map);
    }
    
    public final void reportDressUpShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61494, new Class[0], void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("dress_up_show", map);
    }
    
    private HonorRankLog() {
        super();
    }
}
