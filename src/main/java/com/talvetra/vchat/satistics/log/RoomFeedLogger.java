/*
 * Records room-feed events for the city list, open positions, feed-list labels and recommended
 * room cards, plus voice-room background upload, level-apply and picture-message events, all
 * through EventTracker.INSTANCE. Each method first lets PatchProxy decide whether a Robust patch
 * handles the call. Otherwise it builds a new map, replaces null strings with a default, and
 * records the map under a fixed event name. A null if_red_packet falls back to "0"; every other
 * null becomes an empty string. Calls are independent, and the only shared state is the singleton
 * and the static redirect slot.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class RoomFeedLogger {
    // Hot-patch redirect slot set by Robust
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance; the private constructor means callers always use this field.
     */
    public static final RoomFeedLogger instance = new RoomFeedLogger();

    private RoomFeedLogger() {
    }

    /**
     * Takes no arguments and sends room_city_show with a new empty map.
     */
    public final void logRoomCityShow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61671, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.recordEvent("room_city_show", new HashMap());
        }
    }

    /**
     * Example: ("r5", null, null) records room_city_card_click with {room_id: "r5", card_index:
     * "", if_red_packet: "0"}.
     */
    public final void logRoomCityCardClick(String roomId, String cardIndex, String ifRedPacket) {
        if (!PatchProxy.proxy(new Object[]{roomId, cardIndex, ifRedPacket}, this, changeQuickRedirect, false, 61672, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (cardIndex == null) {
                cardIndex = "";
            }
            params.put("card_index", cardIndex);
            if (ifRedPacket == null) {
                ifRedPacket = "0";
            }
            params.put("if_red_packet", ifRedPacket);
            EventTracker.INSTANCE.recordEvent("room_city_card_click", params);
        }
    }

    /**
     * source is stored under the key "type", and the event name is room_open_positions.
     */
    public final void logRoomOpenPositionsShow(String source) {
        if (!PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 61673, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (source == null) {
                source = "";
            }
            params.put("type", source);
            EventTracker.INSTANCE.recordEvent("room_open_positions", params);
        }
    }

    /**
     * Builds the same three keys as FeedRouletteLogger.logFeedRecommendRoomcardShow, with the same
     * empty-string defaults, under the join-click event name.
     */
    public final void logFeedRecommendRoomcardJoinClick(String type, String cardIndex, String roomId) {
        if (!PatchProxy.proxy(new Object[]{type, cardIndex, roomId}, this, changeQuickRedirect, false, 61676, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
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
            EventTracker.INSTANCE.recordEvent("feed_recommend_roomcard_join_click", params);
        }
    }

    /**
     * Sends type and tab. The room-card click method below sends these two keys plus card_index
     * and room_id.
     */
    public final void logFeedListsLabelShow(String type, String tab) {
        if (!PatchProxy.proxy(new Object[]{type, tab}, this, changeQuickRedirect, false, 61677, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (type == null) {
                type = "";
            }
            params.put("type", type);
            if (tab == null) {
                tab = "";
            }
            params.put("tab", tab);
            EventTracker.INSTANCE.recordEvent("feed_lists_label_show", params);
        }
    }

    public final void logFeedListsLabelRoomcardClick(String type, String tab, String cardIndex, String roomId) {
        if (!PatchProxy.proxy(new Object[]{type, tab, cardIndex, roomId}, this, changeQuickRedirect, false, 61678, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (type == null) {
                type = "";
            }
            params.put("type", type);
            if (tab == null) {
                tab = "";
            }
            params.put("tab", tab);
            if (cardIndex == null) {
                cardIndex = "";
            }
            params.put("card_index", cardIndex);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("feed_lists_label_roomcard_click", params);
        }
    }

    /**
     * Parameters arrive as (roomId, ownerId) while ownerid is put first. The order of puts has no
     * effect on a HashMap; only the pairing of each key with its argument matters.
     */
    public final void logVoiceroomCustomBackgroundUpload(String roomId, String ownerId) {
        if (!PatchProxy.proxy(new Object[]{roomId, ownerId}, this, changeQuickRedirect, false, 61679, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (ownerId == null) {
                ownerId = "";
            }
            params.put("ownerid", ownerId);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("voiceroom_custom_background_upload", params);
        }
    }

    /**
     * inneSource is stored under "innersource". The show method below builds the identical map and
     * differs only in event name and patch number. roomId and ownerId are both plain strings, so
     * swapping them at a call site would swap the recorded values without any error.
     */
    public final void logVoiceroomLevelApplySettledClick(String inneSource, String roomId, String ownerId) {
        if (!PatchProxy.proxy(new Object[]{inneSource, roomId, ownerId}, this, changeQuickRedirect, false, 61681, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (inneSource == null) {
                inneSource = "";
            }
            params.put("innersource", inneSource);
            if (ownerId == null) {
                ownerId = "";
            }
            params.put("ownerid", ownerId);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("voiceroom_level_apply_settled_click", params);
        }
    }

    public final void logVoiceroomLevelApplySettledShow(String inneSource, String roomId, String ownerId) {
        if (!PatchProxy.proxy(new Object[]{inneSource, roomId, ownerId}, this, changeQuickRedirect, false, 61680, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (inneSource == null) {
                inneSource = "";
            }
            params.put("innersource", inneSource);
            if (ownerId == null) {
                ownerId = "";
            }
            params.put("ownerid", ownerId);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            EventTracker.INSTANCE.recordEvent("voiceroom_level_apply_settled_show", params);
        }
    }

    /**
     * Five-key event. Example: ("r1", null, "2", null, "new") records {ownerid: "", room_id: "r1",
     * room_type: "2", room_level: "", users_type: "new"}.
     */
    public final void logVoiceroomPicturemsg(String roomId, String ownerId, String roomType, String roomLevel, String usersType) {
        if (!PatchProxy.proxy(new Object[]{roomId, ownerId, roomType, roomLevel, usersType}, this, changeQuickRedirect, false, 61682, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (ownerId == null) {
                ownerId = "";
            }
            params.put("ownerid", ownerId);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (roomType == null) {
                roomType = "";
            }
            params.put("room_type", roomType);
            if (roomLevel == null) {
                roomLevel = "";
            }
            params.put("room_level", roomLevel);
            if (usersType == null) {
                usersType = "";
            }
            params.put("users_type", usersType);
            EventTracker.INSTANCE.recordEvent("voiceroom_picturemsg", params);
        }
    }
}
