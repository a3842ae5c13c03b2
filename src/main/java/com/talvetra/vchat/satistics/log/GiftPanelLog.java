/*
 * Records gift-panel tab clicks and three room_wholepk_sendgift_quick events (list open, choose,
 * finished) through EventTracker.INSTANCE.recordEvent. Each method puts its String arguments under
 * fixed keys and maps null to an empty string. No state is shared beyond the Robust redirect
 * field, so nothing here depends on the order of calls.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class GiftPanelLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final GiftPanelLog INSTANCE = new GiftPanelLog();

    private GiftPanelLog() {
    }

    public final void logGiftPanelTabClick(String category, String giftTabId) {
        // If an installed Robust patch handles this call, isSupported is true and the body below
        // records nothing; every method in the class starts with this guard.
        if (PatchProxy.proxy(new Object[]{category, giftTabId}, this, changeQuickRedirect, false, 61910, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, ("hot", null) sends {category=hot, gift_tab_id=""}.
        EventTracker.INSTANCE.recordEvent("giftpanel_tab_click", MapsKt.mapOf(TuplesKt.to("category", category == null ? "" : category), TuplesKt.to("gift_tab_id", giftTabId == null ? "" : giftTabId)));
    }

    public final void logRoomWholePkQuickListOpen(String pkId, String roomId, String hostId) {
        if (PatchProxy.proxy(new Object[]{pkId, roomId, hostId}, this, changeQuickRedirect, false, 61911, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // room_id and host_id use underscores but pkid does not; keys are sent verbatim, so they
        // must match what the tracker expects exactly.
        EventTracker.INSTANCE.recordEvent("room_wholepk_sendgift_quick_listopen", MapsKt.mapOf(TuplesKt.to("pkid", pkId == null ? "" : pkId), TuplesKt.to("room_id", roomId == null ? "" : roomId), TuplesKt.to("host_id", hostId == null ? "" : hostId)));
    }

    public final void logRoomWholePkQuickChoose(String bid, String pkId, String roomId, String hostId) {
        if (PatchProxy.proxy(new Object[]{bid, pkId, roomId, hostId}, this, changeQuickRedirect, false, 61912, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The choose and finished events send the same four keys, bid, pkid, room_id and host_id,
        // and differ only in event name; the list-open event leaves out bid.
        EventTracker.INSTANCE.recordEvent("room_wholepk_sendgift_quick_choose", MapsKt.mapOf(TuplesKt.to("bid", bid == null ? "" : bid), TuplesKt.to("pkid", pkId == null ? "" : pkId), TuplesKt.to("room_id", roomId == null ? "" : roomId), TuplesKt.to("host_id", hostId == null ? "" : hostId)));
    }

    public final void logRoomWholePkQuickFinished(String bid, String pkId, String roomId, String hostId) {
        if (PatchProxy.proxy(new Object[]{bid, pkId, roomId, hostId}, this, changeQuickRedirect, false, 61913, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent("room_wholepk_sendgift_quick_finished", MapsKt.mapOf(TuplesKt.to("bid", bid == null ? "" : bid), TuplesKt.to("pkid", pkId == null ? "" : pkId), TuplesKt.to("room_id", roomId == null ? "" : roomId), TuplesKt.to("host_id", hostId == null ? "" : hostId)));
    }
}
