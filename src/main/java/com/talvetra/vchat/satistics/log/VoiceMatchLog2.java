/*
 * Singleton that records voice-match events to EventTracker: entering the match page, link success
 * and failure, waiting time, continue clicks and feedback. The methods that take a string put it
 * under "scene" and skip null. The waiting-time method records an integer under "duration_second"
 * and skips negatives. The feedback method records one event per non-null id. Each method checks
 * the Robust patch proxy first.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoiceMatchLog2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final VoiceMatchLog2 INSTANCE = new VoiceMatchLog2();

    private VoiceMatchLog2() {
    }


    public final void logEnterMatchMainPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61213, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("enterMatchMainPage");
    }

    public final void logVoiceMatchLinkSuccess(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61215, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("voicematchLinkSuccess", paramMap);
    }

    /**
     * This has the same scene-keyed shape as the success event but records under its own event
     * name, so success and failure are kept apart.
     */
    public final void logSoulMatchLinkFailure(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61216, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("soulmatchLinkFailure", paramMap);
    }

    /**
     * The int is boxed for the proxy's argument array, and its class is given as Integer.TYPE to
     * match the primitive parameter. Zero passes the guard, so logVoiceMatchWaitingTime(0) records
     * {"duration_second": 0}, while -1 records nothing.
     */
    public final void logVoiceMatchWaitingTime(int time) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(time)}, this, changeQuickRedirect, false, 61217, new Class[]{Integer.TYPE}, Void.TYPE).isSupported || time < 0) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("duration_second", Integer.valueOf(time));
        EventTracker.INSTANCE.recordEvent("voicematchWaitingTime", paramMap);
    }

    public final void logClickContinueMatchBtn(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61218, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("clickContinueMatchBtn", paramMap);
    }

    /**
     * A null list records nothing, and an empty list also records nothing because the loop body
     * never runs. Null elements are skipped one at a time, so ["a", null, "b"] produces two
     * voicematchFeedback events with ids "a" and "b". Duplicates are not merged: each occurrence
     * is recorded as a separate event.
     */
    public final void logVoiceMatchFeedback(List<String> ids) {
        if (PatchProxy.proxy(new Object[]{ids}, this, changeQuickRedirect, false, 61219, new Class[]{List.class}, Void.TYPE).isSupported || ids == null) {
            return;
        }
        for (String str : ids) {
            if (str != null) {
                Map paramMap = new HashMap();
                paramMap.put("id", str);
                EventTracker.INSTANCE.recordEvent("voicematchFeedback", paramMap);
            }
        }
    }
}
