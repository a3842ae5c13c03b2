/*
 * Logs in-room actions: sending an emotion, the owner muting a user, and kicking a user out. Once
 * PatchProxy.proxy declines the call, each method fills a HashMap for
 * EventTracker.INSTANCE.recordEvent that always includes room_type.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class RoomLog2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RoomLog2 instance = new RoomLog2();

    private RoomLog2() {
    }

    public final void logEmotionSend(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61173, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("id", str);
        // Only the emotion id is required; a null room type is sent as an empty string.
        params.put("room_type", str2 == null ? "" : str2);
        EventTracker.INSTANCE.recordEvent("emotionSend", params);
    }

    public final void logOwnerMute(String str) {
        // Unlike logEmotionSend, this method has no null guard. A null room type is replaced by an
        // empty string, so the event is recorded whenever the proxy does not claim it.
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61174, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (str == null) {
            str = "";
        }
        Map params = new HashMap<>();
        params.put("room_type", str);
        EventTracker.INSTANCE.recordEvent("ownerMute", params);
    }

    public final void logKickOut(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61175, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (str == null) {
            str = "";
        }
        Map params = new HashMap<>();
        params.put("room_type", str);
        EventTracker.INSTANCE.recordEvent("kickOut", params);
    }
}
