/*
 * Logs home-screen analytics: banner and tab taps, the charm room entry, gift panel opens and
 * successful gift sends. Each method first gives PatchProxy.proxy a chance to claim the call
 * through the static changeQuickRedirect. It then either sends a bare event name or fills a
 * HashMap for EventTracker.INSTANCE.recordEvent.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class HomeLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final HomeLog instance = new HomeLog();

    private HomeLog() {
    }

    public final void logMainBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61161, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("mainBanner");
    }

    public final void logGiftPanelClick(String str, String str2) {
        // Both src and room_type must be non-null; if either is null, the event is dropped.
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61163, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null || str2 == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        params.put("room_type", str2);
        EventTracker.INSTANCE.recordEvent("giftPanelClick", params);
    }

    public final void logGiftSuccess(String str, String str2, String str3, String str4, int i) {
        // All four string arguments are required, but the count is a primitive and is never
        // checked, so zero or negative counts pass through.
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4, new Integer(i)}, this, changeQuickRedirect, false, 61165, new Class[]{String.class, String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported || str == null || str2 == null || str3 == null || str4 == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        params.put("room_type", str2);
        params.put("id", str3);
        params.put("type", str4);
        // count is the only value stored as an Integer rather than a String; for example, sending
        // 3 gifts records the number 3.
        params.put("count", Integer.valueOf(i));
        EventTracker.INSTANCE.recordEvent("giftSuccess", params);
    }

    public final void logCharmRoomClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61167, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("charmRoomClick", params);
    }

    public final void logMainTab(String str) {
        // The tab name is stored under the key type; a null tab name suppresses the event.
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61168, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("type", str);
        EventTracker.INSTANCE.recordEvent("mainTab", params);
    }
}
