/*
 * Reports voice-match events: following, publicity choices, hang-up confirmation, likes, the
 * incoming-call prompt and its answers, match success or failure, waiting time, rematch and
 * profile visits. Most methods take no argument and send one fixed name through
 * EventTracker.onEvent, after letting the Robust PatchProxy take the call. The waiting-time and
 * rematch methods take one nullable argument and return without reporting when it is null. No
 * state is kept besides INSTANCE and the patch hook, so the callers' match flow decides the order
 * of calls.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

@kotlin.Metadata
public final class VoiceMatchLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Eagerly built sole instance behind a private constructor.
     */
    public static final VoiceMatchLog INSTANCE = new VoiceMatchLog();
    
    public final void reportVoiceMatchFollow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61364, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_follow");
    }
    
    /**
     * Follow and follow-success are separate events, so a follow that does not succeed yields only
     * the first.
     */
    public final void reportVoiceMatchFollowSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61365, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_follow_success");
    }
    
    public final void reportVoiceMatchNotPublic() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61366, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_notpublic");
    }
    
    public final void reportVoiceMatchHangup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61367, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_hangup");
    }
    
    /**
     * The names voicematch_Hungup_yes and voicematch_Hungup_not differ in case and spelling from
     * voicematch_hangup. Consumers must match each string exactly.
     */
    public final void reportVoiceMatchHungupYes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61368, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_Hungup_yes");
    }
    
    public final void reportVoiceMatchHungupNot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61369, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_Hungup_not");
    }
    
    public final void reportVoiceMatchInvitePublic() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61370, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_Invitepublic");
    }
    
    public final void reportVoiceMatchLike() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61371, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_like");
    }
    
    /**
     * Show, agree, refuse and not-receiving are four independent events; nothing here ensures that
     * exactly one answer follows each show.
     */
    public final void reportVoiceMatchCallShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61372, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_call_show");
    }
    
    public final void reportVoiceMatchCallAgree() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61373, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_call_agree");
    }
    
    public final void reportVoiceMatchCallRefuse() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61374, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_call_refuse");
    }
    
    public final void reportVoiceMatchCallNotReceiving() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61375, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_call_notreceiving");
    }
    
    /**
     * Success and fail are reported by separate calls; nothing here stops both, or neither, from
     * being sent for one match.
     */
    public final void reportVoiceMatchSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61376, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_success");
    }
    
    public final void reportVoiceMatchFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61377, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicematch_fail");
    }
    
    public final void reportVoiceMatchWaitingTime(@org.jetbrains.annotations.Nullable()
    java.lang.Integer durationSecond) {
        // The proxy is given Integer.class, the boxed type matching the nullable Integer
        // parameter. Changing the parameter to int would require updating both this Class array
        // and the argument array.
        if (PatchProxy.proxy(new Object[]{durationSecond}, this, changeQuickRedirect, false, 61378, new Class[]{Integer.class},
                void.class).isSupported) {
            return;
        }
        // A null duration reports nothing; for example, null returns here, while 30 goes on to the
        // steps below.
        if (durationSecond == null) {
            return;
        }
        // The parameter map is filled but the event is sent without it.
        Map<String, Integer> params = new HashMap<>();
        params.put("duration_second", durationSecond);
        // The name sent is voicematchWatingTime, with no underscores and spelled as shown; queries
        // must use this exact string.
        EventTracker.INSTANCE.onEvent("voicematchWatingTime");
    }
    
    public final void reportVoiceMatchRematch(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61379, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // A null type returns before anything is built, so no voicematch_rematch event is sent in
        // that case.
        if (type == null) {
            return;
        }
        // The parameter map is filled but the event is sent without it.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        EventTracker.INSTANCE.onEvent("voicematch_rematch");
    }
    
    public final void reportVoiceMatchVisitProfile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61380, new Class[0], void.class).isSupported) {
            return;
        }
        // Plain name-only event, reported through the same patch-then-onEvent steps as the other
        // no-argument methods.
        EventTracker.INSTANCE.onEvent("voicematch_visitprofile");
    }
    
    /**
     * Private so that INSTANCE stays the only VoiceMatchLog.
     */
    private VoiceMatchLog() {
        super();
    }
}
