/*
 * Singleton that records sound-match reactions, plus home-toggle, portrait and heart clicks, to
 * EventTracker. The dislike, like and play methods share one shape. They consult the Robust patch
 * proxy and return if it handled the call or the scene is null; otherwise they record the event
 * with the scene under a "scene" key. The remaining four methods send only a fixed event name
 * after the same proxy check.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class SoundMatchLog {
    /**
     * This stays null unless the hot-fix runtime installs a patch. Once a patch is installed, each
     * method checks it through PatchProxy first.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SoundMatchLog INSTANCE = new SoundMatchLog();

    private SoundMatchLog () {
    }

    /**
     * Each call builds a new map, so no parameter state is shared between events.
     */
    public final void logSoundMatchDislike(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61237, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("soundMatchDislike", paramMap);
    }

    public final void logSoundMatchLike(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61238, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("soundMatchLike", paramMap);
    }

    public final void logSoundMatchPlay(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61239, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("soundMatchPlay", paramMap);
    }

    /**
     * logHomeTogglePair and logHomeToggleSound record separate events rather than one event with a
     * parameter, so the toggle target is carried in the event name itself.
     */
    public final void logHomeTogglePair() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61240, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("homeTogglePair");
    }

    public final void logHomeToggleSound() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("homeToggleSound");
    }

    public final void logResonancePortraitClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61242, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("resonancePortraitClick");
    }

    public final void logVoicePairHeartClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61243, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicePairHeartClick");
    }
}
