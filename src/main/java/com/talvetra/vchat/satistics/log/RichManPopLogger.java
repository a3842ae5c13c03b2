/*
 * Records analytics events for a rich-man pop-up and position. Every method first passes through
 * the Robust PatchProxy check. Unless a patch claims the call, the method puts the room id (an
 * empty string when null) into a new map, adds type for the show event, and sends the map to
 * EventTracker.INSTANCE under a fixed event name. The methods are independent of each other.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class RichManPopLogger {
    // Hot-patch redirect slot set by Robust
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final RichManPopLogger instance = new RichManPopLogger();

    private RichManPopLogger() {
    }

    /**
     * Example: (null, "vip") records rich_man_pop_show with {room_id: "", type: "vip"}; passing
     * null for both still sends both keys with empty values.
     */
    public final void logRichManPopShow(String roomId, String type) {
        if (!PatchProxy.proxy(new Object[]{roomId, type}, this, changeQuickRedirect, false, 61683, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (type == null) {
                type = "";
            }
            params.put("type", type);
            EventTracker.INSTANCE.recordEvent("rich_man_pop_show", params);
        }
    }

    /**
     * This method and the three after it differ only in event name and patch number. Each sends a
     * map holding just room_id.
     */
    public final void logRichManPopOrderClick(String roomId) {
        // When the patch result is supported, the patch has handled the call and no event is
        // recorded.
        if (!PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 61684, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("rich_man_pop_order_click", params);
        }
    }

    public final void logRichManPopRenewalClick(String roomId) {
        if (!PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 61685, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("rich_man_pop_renewal_click", params);
        }
    }

    public final void logRichManPopGrabClick(String roomId) {
        if (!PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 61686, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("rich_man_pop_grab_click", params);
        }
    }

    public final void logRichManPositionClick(String roomId) {
        if (!PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 61687, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("rich_man_position_click", params);
        }
    }
}
