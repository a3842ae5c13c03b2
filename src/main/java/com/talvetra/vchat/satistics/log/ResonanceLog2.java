/*
 * Singleton that records resonance-page, visitor-cell and registration-page events to
 * EventTracker. Each of the six scene methods runs its own patch-proxy check and then passes a
 * fixed event name to the private logSceneEvent. That helper checks the proxy again, drops a null
 * scene, and records the scene under a "scene" key. The two argument-free methods send only an
 * event name. Because the null check lives in the helper, the public scene methods pass a null
 * scene on to it instead of returning early.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class ResonanceLog2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ResonanceLog2 INSTANCE = new ResonanceLog2();

    private ResonanceLog2() {
    }

    /**
     * The six public scene methods share this helper. Each passes a literal, so event is never
     * null here and only scene is checked. For example, logResonanceOtherPageShow("feed") records
     * resonanceOtherPageShow with {"scene": "feed"}.
     */
    private final void logSceneEvent(String event, String scene) {
        // This second proxy check lets a patch replace the helper on its own, separately from the
        // public methods that call it.
        if (PatchProxy.proxy(new Object[]{event, scene}, this, changeQuickRedirect, false, 61228, new Class[]{String.class, String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent(event, paramMap);
    }


    public final void logVisitorSessionCellClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61229, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("visitorSessionCellClick");
    }

    public final void logCombineRegisterPageShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61230, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("combineRegisterPageShow");
    }

    /**
     * There is no null check here: a null scene reaches logSceneEvent, which discards it.
     */
    public final void logResonanceMySelfSkipClick(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61231, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logSceneEvent("resonanceMySelfSkipClick", scene);
    }

    public final void logResonanceOtherSkipClick(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61232, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logSceneEvent("resonanceOtherSkipClick", scene);
    }

    public final void logResonanceMySelfNextClick(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61233, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logSceneEvent("resonanceMySelfNextClick", scene);
    }

    public final void logResonanceOtherNextClick(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61234, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logSceneEvent("resonanceOtherNextClick", scene);
    }

    public final void logResonanceMySelfPageShow(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61235, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logSceneEvent("resonanceMySelfPageShow", scene);
    }

    public final void logResonanceOtherPageShow(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61236, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        logSceneEvent("resonanceOtherPageShow", scene);
    }
}
