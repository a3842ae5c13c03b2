/*
 * Logs profile and activity-page actions: messaging or following from a profile, room mentions,
 * feed label clicks, and activity image saves and shares. Each call can be claimed by
 * PatchProxy.proxy through the static changeQuickRedirect. Otherwise a HashMap of string
 * parameters goes to EventTracker.INSTANCE.recordEvent. The first three methods treat their two
 * arguments differently: scene is mandatory, while room_type is optional.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class ProfileLog2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ProfileLog2 instance = new ProfileLog2();

    private ProfileLog2() {
    }

    public final void logProfileMsg(String str, String str2) {
        // Only a null scene aborts. The room type is defaulted after the proxy check, so the proxy
        // receives the argument exactly as passed.
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61207, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str2 == null) {
            return;
        }
        // A null room type becomes an empty string; for example, logProfileMsg(null, "s") records
        // room_type="" and scene=s instead of dropping the event.
        if (str == null) {
            str = "";
        }
        Map params = new HashMap<>();
        params.put("room_type", str);
        params.put("scene", str2);
        EventTracker.INSTANCE.recordEvent("profileMsg", params);
    }

    public final void logProfileFollow(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61208, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str2 == null) {
            return;
        }
        if (str == null) {
            str = "";
        }
        Map params = new HashMap<>();
        params.put("room_type", str);
        params.put("scene", str2);
        EventTracker.INSTANCE.recordEvent("profileFollow", params);
    }

    /**
     * Has the same shape and null handling as the two profile events, but is recorded under
     * roomAt.
     */
    public final void logRoomAt(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61209, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str2 == null) {
            return;
        }
        if (str == null) {
            str = "";
        }
        Map params = new HashMap<>();
        params.put("room_type", str);
        params.put("scene", str2);
        EventTracker.INSTANCE.recordEvent("roomAt", params);
    }

    /**
     * The label id is the only parameter and must be non-null.
     */
    public final void logFeedLabelClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61210, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("label_id", str);
        EventTracker.INSTANCE.recordEvent("feedLabelClick", params);
    }

    public final void logActivitySavePic(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61211, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("activitySavePic", params);
    }

    public final void logActivityShare(String str, String str2, String str3) {
        // type, src and web_src must all be non-null; if any one is missing, the share event is
        // suppressed.
        if (PatchProxy.proxy(new Object[]{str, str2, str3}, this, changeQuickRedirect, false, 61212, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported || str == null || str2 == null || str3 == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("type", str);
        params.put("src", str2);
        params.put("web_src", str3);
        EventTracker.INSTANCE.recordEvent("activityShare", params);
    }
}
