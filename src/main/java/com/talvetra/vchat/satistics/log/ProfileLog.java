/*
 * Reports profile, room and buy-card events. The five methods that take a type drop the event when
 * it is null, and otherwise send a one-entry map {type=...} through recordEvent. The two
 * profile-top click methods send an empty map through recordEvent. Every method first lets the
 * Robust PatchProxy take the call, and returns early when a patch handles it. Only the shared
 * INSTANCE and the patch hook are kept, so calls need no particular order.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

@kotlin.Metadata
public final class ProfileLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Eagerly built sole instance; the constructor is private.
     */
    public static final ProfileLog INSTANCE = new ProfileLog();
    
    public final void reportVoiceMatchFailReason(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61483, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // A null type means no event. For example, reportVoiceMatchFailReason(null) sends nothing,
        // while "a" sends voicematch_FailReason with {type=a}.
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The event name mixes case, and that exact string is what EventTracker receives. Keep it
        // unchanged if the method is renamed.
        EventTracker.INSTANCE.recordEvent("voicematch_FailReason", map);
    }
    
    public final void reportGetBuyCardClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61484, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Same null rule as above: the buy-card click is only reported with a type.
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        EventTracker.INSTANCE.recordEvent("get_buycard_click", map);
    }
    
    public final void reportGetBuyCardRechargeClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61485, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The recharge click has its own event name, separate from get_buycard_click, so one user
        // action that needs both must make two calls.
        EventTracker.INSTANCE.recordEvent("get_buycard_recharge_click", map);
    }
    
    public final void reportRoomNameClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61486, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        EventTracker.INSTANCE.recordEvent("room_name_click", map);
    }
    
    public final void reportRoomIntroductionFollowClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61487, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Null type returns here, so room_introduction_follow_click is never sent without its type
        // entry.
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        EventTracker.INSTANCE.recordEvent("room_introduction_follow_click", map);
    }
    
    public final void reportProfileTopLabelClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61489, new Class[0], void.class).isSupported) {
            return;
        }
        // An empty map is still passed, so this event goes through recordEvent like the typed ones
        // rather than through onEvent.
        Map<String, String> map = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("profile_TopLabel_click", map);
    }
    
    public final void reportProfileTopIntroduceClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61490, new Class[0], void.class).isSupported) {
            return;
        }
        // As with the label click, the event name keeps its capitals (profile_TopIntroduce_click);
        // consumers match it exactly.
        Map<String, String> map = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("profile_TopIntroduce_click", map);
    }
    
    /**
     * Private so INSTANCE remains the only object.
     */
    private ProfileLog() {
        super();
    }
}
