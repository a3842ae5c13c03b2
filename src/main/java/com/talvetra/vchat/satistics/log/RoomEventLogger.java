/*
 * Maps room-related actions to EventTracker events: rocket treasure, follow list, gift rooms,
 * charge gift pack, the message banner, and the all, friends and sing-song room lists. Every
 * method follows one pattern. It asks PatchProxy whether a Robust patch takes the call, and if
 * not, builds a new HashMap, gives each null string argument a default, and calls
 * EventTracker.INSTANCE.recordEvent with a fixed event name. Defaults are empty strings, except
 * if_red_packet, which falls back to "0", and user_label, which is derived from a boolean. Methods
 * share only the singleton and the static redirect slot.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class RoomEventLogger {
    // Hot-patch redirect slot set by Robust
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance; the private constructor means no other is created.
     */
    public static final RoomEventLogger instance = new RoomEventLogger();

    private RoomEventLogger() {
    }

    /**
     * Sends ownerid, room_id and room_type. logGiftsHzRoomShow reuses the same three-key shape,
     * and logGiftsHzRoomClick and logRoomMsgBannerClick each add one more key to it.
     */
    public final void logRocketTreasureGetClick(String ownerId, String roomId, String roomType) {
        if (!PatchProxy.proxy(new Object[]{ownerId, roomId, roomType}, this, changeQuickRedirect, false, 61654, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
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
            EventTracker.INSTANCE.recordEvent("rocket_treasure_get_click", params);
        }
    }

    /**
     * clazz is stored under "class". followUsers and followUserRoomCard are stored as the strings
     * given, and this method does no counting or joining of them.
     */
    public final void logRoomFollowShow(String clazz, String followUsers, String followUserRoomCard) {
        if (!PatchProxy.proxy(new Object[]{clazz, followUsers, followUserRoomCard}, this, changeQuickRedirect, false, 61655, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (clazz == null) {
                clazz = "";
            }
            params.put("class", clazz);
            if (followUsers == null) {
                followUsers = "";
            }
            params.put("follow_users", followUsers);
            if (followUserRoomCard == null) {
                followUserRoomCard = "";
            }
            params.put("follow_user_room_card", followUserRoomCard);
            EventTracker.INSTANCE.recordEvent("room_follow_show", params);
        }
    }

    public final void logGiftsHzRoomShow(String ownerId, String roomId, String roomType) {
        if (!PatchProxy.proxy(new Object[]{ownerId, roomId, roomType}, this, changeQuickRedirect, false, 61656, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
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
            EventTracker.INSTANCE.recordEvent("gifts_hz_room_show", params);
        }
    }

    /**
     * Example: ("u1", "r2", null, "open") records gifts_hz_room_click with {ownerid: "u1",
     * room_id: "r2", room_type: "", status: "open"}.
     */
    public final void logGiftsHzRoomClick(String ownerId, String roomId, String roomType, String status) {
        if (!PatchProxy.proxy(new Object[]{ownerId, roomId, roomType, status}, this, changeQuickRedirect, false, 61657, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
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
            if (status == null) {
                status = "";
            }
            params.put("status", status);
            EventTracker.INSTANCE.recordEvent("gifts_hz_room_click", params);
        }
    }

    /**
     * Takes no arguments, so gifts_hz_room_get_click is recorded with a new empty map and carries
     * no parameters.
     */
    public final void logGiftsHzRoomGetClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61658, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.recordEvent("gifts_hz_room_get_click", new HashMap());
        }
    }

    /**
     * Records type and source. logChargeGiftpackPopChargeClick sends the same two keys plus
     * product_id, with the same empty-string default for each.
     */
    public final void logChargeGiftpackPopShow(String type, String source) {
        if (!PatchProxy.proxy(new Object[]{type, source}, this, changeQuickRedirect, false, 61659, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (type == null) {
                type = "";
            }
            params.put("type", type);
            if (source == null) {
                source = "";
            }
            params.put("source", source);
            EventTracker.INSTANCE.recordEvent("charge_giftpack_pop_show", params);
        }
    }

    public final void logChargeGiftpackPopChargeClick(String type, String source, String productId) {
        if (!PatchProxy.proxy(new Object[]{type, source, productId}, this, changeQuickRedirect, false, 61660, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (type == null) {
                type = "";
            }
            params.put("type", type);
            if (source == null) {
                source = "";
            }
            params.put("source", source);
            if (productId == null) {
                productId = "";
            }
            params.put("product_id", productId);
            EventTracker.INSTANCE.recordEvent("charge_giftpack_pop_charge_click", params);
        }
    }

    public final void logRoomFollowCardClick(String clazz, String roomId, String cardIndex, String followUserRoomCard, boolean hasUserLabel) {
        // A boolean cannot sit in the Object[] unboxed, so it is passed as a Byte of 1 or 0, while
        // the type array still declares Boolean.TYPE.
        if (!PatchProxy.proxy(new Object[]{clazz, roomId, cardIndex, followUserRoomCard, Byte.valueOf(hasUserLabel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61661, new Class[]{String.class, String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (clazz == null) {
                clazz = "";
            }
            params.put("class", clazz);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (cardIndex == null) {
                cardIndex = "";
            }
            params.put("card_index", cardIndex);
            if (followUserRoomCard == null) {
                followUserRoomCard = "";
            }
            params.put("follow_user_room_card", followUserRoomCard);
            // user_label is "1" when hasUserLabel is true and an empty string when false, so the
            // key is present in both cases; for example, false records user_label: "".
            params.put("user_label", hasUserLabel ? "1" : "");
            EventTracker.INSTANCE.recordEvent("room_follow_card_click", params);
        }
    }

    /**
     * goTo is stored under "goto". A null goTo becomes an empty string, like the other three keys.
     */
    public final void logRoomMsgBannerClick(String ownerId, String roomId, String roomType, String goTo) {
        if (!PatchProxy.proxy(new Object[]{ownerId, roomId, roomType, goTo}, this, changeQuickRedirect, false, 61669, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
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
            if (goTo == null) {
                goTo = "";
            }
            params.put("goto", goTo);
            EventTracker.INSTANCE.recordEvent("roommsg_banner_click", params);
        }
    }

    /**
     * This method and logRoomFriendsShow each send only class, with null turned into an empty
     * string; they differ only in event name.
     */
    public final void logRoomAllShow(String clazz) {
        if (!PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 61663, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (clazz == null) {
                clazz = "";
            }
            params.put("class", clazz);
            EventTracker.INSTANCE.recordEvent("room_all_show", params);
        }
    }

    public final void logRoomFriendsShow(String clazz) {
        if (!PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 61664, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (clazz == null) {
                clazz = "";
            }
            params.put("class", clazz);
            EventTracker.INSTANCE.recordEvent("room_friends_show", params);
        }
    }

    /**
     * Sends five keys, and sub_tab is filled second although it is the fourth parameter. Example:
     * (null, "42", "0", "hot", null) gives {class: "", sub_tab: "hot", room_id: "42", card_index:
     * "0", if_red_packet: "0"}.
     */
    public final void logRoomAllCardClick(String clazz, String roomId, String cardIndex, String subTab, String ifRedPacket) {
        if (!PatchProxy.proxy(new Object[]{clazz, roomId, cardIndex, subTab, ifRedPacket}, this, changeQuickRedirect, false, 61665, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (clazz == null) {
                clazz = "";
            }
            params.put("class", clazz);
            if (subTab == null) {
                subTab = "";
            }
            params.put("sub_tab", subTab);
            if (roomId == null) {
                roomId = "";
            }
            params.put("room_id", roomId);
            if (cardIndex == null) {
                cardIndex = "";
            }
            params.put("card_index", cardIndex);
            if (ifRedPacket == null) {
                // A null red-packet flag defaults to "0" rather than an empty string, so this key
                // always holds a value even when the caller passes null.
                ifRedPacket = "0";
            }
            params.put("if_red_packet", ifRedPacket);
            EventTracker.INSTANCE.recordEvent("room_all_card_click", params);
        }
    }

    /**
     * Same map as logRoomAllCardClick without sub_tab, again with "0" as the default red-packet
     * flag.
     */
    public final void logRoomFriendsCardClick(String clazz, String roomId, String cardIndex, String ifRedPacket) {
        if (!PatchProxy.proxy(new Object[]{clazz, roomId, cardIndex, ifRedPacket}, this, changeQuickRedirect, false, 61667, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map params = new HashMap();
            if (clazz == null) {
                clazz = "";
            }
            params.put("class", clazz);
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
            EventTracker.INSTANCE.recordEvent("room_friends_card_click", params);
        }
    }

    /**
     * Has no class key; only room_id and card_index (empty when null) and if_red_packet ("0" when
     * null).
     */
    public final void logRoomSingsongCardClick(String roomId, String cardIndex, String ifRedPacket) {
        if (!PatchProxy.proxy(new Object[]{roomId, cardIndex, ifRedPacket}, this, changeQuickRedirect, false, 61668, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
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
            EventTracker.INSTANCE.recordEvent("room_singsong_card_click", params);
        }
    }
}
