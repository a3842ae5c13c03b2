/*
 * Turns feed room-card views and roulette-home light views and clicks into named analytics events.
 * Each method first offers its call to Robust's PatchProxy. Only when no patch takes the call does
 * it build a new string map, replace each null argument with an empty string, and pass the event
 * name and map to EventTracker.INSTANCE. Calls may come in any order, because the only shared
 * state is the singleton and the static redirect slot.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class FeedRouletteLogger {
    // Hot-patch redirect slot set by Robust
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance; with the constructor private, callers can reach these methods only
     * through this field.
     */
    public static final FeedRouletteLogger instance = new FeedRouletteLogger();

    private FeedRouletteLogger() {
    }

    public final void logFeedRecommendRoomcardShow(String type, String cardIndex, String roomId) {
        // PatchProxy.proxy receives the arguments, this instance, the redirect slot, false for an
        // instance method, a number used by no other method here, the parameter types and a void
        // return. When the result reports isSupported, a patch has handled the call and nothing is
        // recorded here.
        if (!PatchProxy.proxy(new Object[]{type, cardIndex, roomId}, this, changeQuickRedirect, false, 61689, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (type == null) {
                type = "";
            }
            params.put("type", type);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (cardIndex == null) {
                cardIndex = "";
            }
            params.put("card_index", cardIndex);
            // Example: (null, "3", "r9") records feed_recommend_roomcard_show with {type: "",
            // room_id: "r9", card_index: "3"}.
            EventTracker.INSTANCE.recordEvent("feed_recommend_roomcard_show", params);
        }
    }

    /**
     * The source argument is stored under the key "type", not "source". The click method below
     * builds the same four-key map and differs only in its event name.
     */
    public final void logRoulettehomeLightShow(String source, String num, String classes, String roomId) {
        if (!PatchProxy.proxy(new Object[]{source, num, classes, roomId}, this, changeQuickRedirect, false, 61690, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (source == null) {
                source = "";
            }
            params.put("type", source);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (num == null) {
                num = "";
            }
            params.put("num", num);
            if (classes == null) {
                classes = "";
            }
            params.put("class", classes);
            EventTracker.INSTANCE.recordEvent("roulettehome_light_show", params);
        }
    }

    public final void logRoulettehomeLightClick(String source, String num, String classes, String roomId) {
        if (!PatchProxy.proxy(new Object[]{source, num, classes, roomId}, this, changeQuickRedirect, false, 61691, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (source == null) {
                source = "";
            }
            params.put("type", source);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (num == null) {
                num = "";
            }
            params.put("num", num);
            if (classes == null) {
                classes = "";
            }
            params.put("class", classes);
            EventTracker.INSTANCE.recordEvent("roulettehome_light_click", params);
        }
    }
}
