/*
 * Records room-screen analytics events through EventTracker for message clicks, the all-rank entry
 * and play-area tabs. Each method is skipped when PatchProxy.proxy reports the call as supported.
 * Parameters go into Kotlin maps, with null strings replaced by empty strings.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class RoomLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RoomLog INSTANCE = new RoomLog();

    private RoomLog() {
    }

    public final void clickRoomMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61928, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "room_message_click";
        // No parameters, so recordEvent gets an empty map.
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    // The second argument is passed to the patch proxy but not reported.
    public final void clickRoomAllRank(String name, String extra) {
        Object[] args = {name, extra};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61929, new Class[]{String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "room_all_rank_click";
            // For example clickRoomAllRank(null, "x") records only name "".
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("name", name != null ? name : "")));
        }
    }

    public final void clickRoomAllPlayareaTab(String subTab) {
        Object[] args = {subTab};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61930, new Class[]{String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "room_all_playarea_tab_click";
            // A null subTab is reported as sub_tab "", so the key is always present.
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("sub_tab", subTab != null ? subTab : "")));
        }
    }
}
