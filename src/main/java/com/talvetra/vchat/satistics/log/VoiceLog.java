/*
 * Logs voice-profile analytics: recording, identification, showing and playing voice clips,
 * greetings, skips in the voice guide, and deletion. Every method first offers the call to
 * PatchProxy.proxy with the static changeQuickRedirect and returns if the proxy claims it. Actions
 * with no parameters go to EventTracker.INSTANCE.onEvent. The show and play actions build a
 * HashMap with a "1"/"0" flag for recordEvent.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class VoiceLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final VoiceLog instance = new VoiceLog();

    private VoiceLog() {
    }

    public final void logVoiceRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voiceRecord");
    }

    public final void logVoiceIdentify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61179, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voiceIdentify");
    }

    public final void logVoiceShow(String str, boolean z) {
        // The id must be non-null. In the proxy arguments the string comes before the boolean,
        // following this method's parameter order, which is the reverse of logVoicePlay.
        if (PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61180, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("id", str);
        // is_like records the boolean as text; for example, logVoiceShow("v", false) sends id=v
        // and is_like=0.
        params.put("is_like", z ? "1" : "0");
        EventTracker.INSTANCE.recordEvent("voiceShow", params);
    }

    public final void logSayHi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61181, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("sayHi");
    }

    public final void logVoicePlay(boolean z, String str) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), str}, this, changeQuickRedirect, false, 61182, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        // is_play is "1" when true; a null scene drops the event before this map is built.
        params.put("is_play", z ? "1" : "0");
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("voicePlay", params);
    }

    /**
     * Skipping the guide and skipping the recording are logged under separate event names.
     */
    public final void logVoiceGuideSkip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61183, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voiceGuideSkip");
    }

    public final void logVoiceRecordSkip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61184, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voiceRecordSkip");
    }

    public final void logVoiceDelete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61185, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voiceDelete");
    }
}
