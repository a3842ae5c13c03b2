/*
 * Reports room-card and invitation events to EventTracker through the INSTANCE singleton: homepage
 * together-card exposure and click, invite-to-mic popup show, cancel and ok, and room invitation
 * popup show and click. Every method is gated by PatchProxy and fills a fresh HashMap with nulls
 * turned into empty strings. The two invitation popup methods also have static $default companions
 * that supply an empty cardToolType when the caller omits it, then delegate to the instance
 * method, which passes through PatchProxy again.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 房间卡片与邀请相关打点
 */
@kotlin.Metadata
public final class RoomInviteLog {
    /**
     * Hot-patch hook read by every PatchProxy.proxy call in this class, including the static
     * $default bridges.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RoomInviteLog INSTANCE = new RoomInviteLog();

    private RoomInviteLog() {
    }

    /**
     * 首页卡片曝光，extraInfo 不参与上报
     */
    public final void logHomepageTogetherCardShow(String roomId, int type, String extraInfo, String ownerId, String roomType) {
        // All five arguments go to the hook, including extraInfo, although extraInfo is never put
        // in the map.
        if (PatchProxy.proxy(new Object[]{roomId, Integer.valueOf(type), extraInfo, ownerId, roomType}, this, changeQuickRedirect, false, 61775, new Class[]{String.class, Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = roomId;
        hashMap.put("room_id", str == null ? "" : str);
        // The int type is reported as card_index in decimal, e.g. 0 becomes "0".
        hashMap.put("card_index", String.valueOf(type));
        String str2 = ownerId;
        // ownerId goes under userid and roomType under room_content; a null in either becomes an
        // empty string.
        hashMap.put("userid", str2 == null ? "" : str2);
        String str3 = roomType;
        hashMap.put("room_content", str3 == null ? "" : str3);
        EventTracker.INSTANCE.recordEvent("homepage_together_card_show", hashMap);
    }

    /**
     * 首页卡片点击，extraInfo 不参与上报
     */
    public final void logHomepageTogetherCardClick(String roomId, int type, String extraInfo, String ownerId, String roomType) {
        if (PatchProxy.proxy(new Object[]{roomId, Integer.valueOf(type), extraInfo, ownerId, roomType}, this, changeQuickRedirect, false, 61776, new Class[]{String.class, Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds the same four keys as the card show event; only the event name differs.
        Map hashMap = new HashMap<>();
        String str = roomId;
        hashMap.put("room_id", str == null ? "" : str);
        hashMap.put("card_index", String.valueOf(type));
        String str2 = ownerId;
        hashMap.put("userid", str2 == null ? "" : str2);
        String str3 = roomType;
        hashMap.put("room_content", str3 == null ? "" : str3);
        EventTracker.INSTANCE.recordEvent("homepage_together_card_click", hashMap);
    }

    /**
     * 邀请上麦弹窗曝光
     */
    public final void logInviteMicPopShow(String roomId, String roomType, String ownerUid, String roomClass) {
        if (PatchProxy.proxy(new Object[]{roomId, roomType, ownerUid, roomClass}, this, changeQuickRedirect, false, 61777, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // roomType maps to room_mod, ownerUid to ownerid and roomClass to roomclass; every null
        // becomes an empty string.
        Map hashMap = new HashMap<>();
        String str = roomId;
        hashMap.put("room_id", str == null ? "" : str);
        String str2 = roomType;
        hashMap.put("room_mod", str2 == null ? "" : str2);
        String str3 = ownerUid;
        hashMap.put("ownerid", str3 == null ? "" : str3);
        String str4 = roomClass;
        hashMap.put("roomclass", str4 == null ? "" : str4);
        EventTracker.INSTANCE.recordEvent("invite_mic_pop_show", hashMap);
    }

    /**
     * 邀请上麦弹窗取消
     */
    public final void logInviteMicPopCancel(String roomId, String roomType, String ownerUid, String roomClass) {
        if (PatchProxy.proxy(new Object[]{roomId, roomType, ownerUid, roomClass}, this, changeQuickRedirect, false, 61778, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cancel and ok popup events reuse the show event's keys, so the three outcomes share
        // one layout.
        Map hashMap = new HashMap<>();
        String str = roomId;
        hashMap.put("room_id", str == null ? "" : str);
        String str2 = roomType;
        hashMap.put("room_mod", str2 == null ? "" : str2);
        String str3 = ownerUid;
        hashMap.put("ownerid", str3 == null ? "" : str3);
        String str4 = roomClass;
        hashMap.put("roomclass", str4 == null ? "" : str4);
        EventTracker.INSTANCE.recordEvent("invite_mic_pop_cancel", hashMap);
    }

    /**
     * 邀请上麦弹窗确定
     */
    public final void logInviteMicPopOk(String roomId, String roomType, String ownerUid, String roomClass) {
        if (PatchProxy.proxy(new Object[]{roomId, roomType, ownerUid, roomClass}, this, changeQuickRedirect, false, 61779, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = roomId;
        hashMap.put("room_id", str == null ? "" : str);
        String str2 = roomType;
        hashMap.put("room_mod", str2 == null ? "" : str2);
        String str3 = ownerUid;
        hashMap.put("ownerid", str3 == null ? "" : str3);
        String str4 = roomClass;
        hashMap.put("roomclass", str4 == null ? "" : str4);
        EventTracker.INSTANCE.recordEvent("invite_mic_pop_ok", hashMap);
    }

    /**
     * 房间邀请弹窗曝光（默认参数版本，未传 cardToolType 时为空串）
     */
    public static /* synthetic */ void logRoomInvitationPopShow$default(RoomInviteLog roomInviteLog, String classId, String targetUid, String type, String cardToolType, int mask, Object handler) {
        // Static bridge: the hook receives null as target and true as the static flag, with the
        // instance passed as the first argument.
        if (PatchProxy.proxy(new Object[]{roomInviteLog, classId, targetUid, type, cardToolType, Integer.valueOf(mask), handler}, null, changeQuickRedirect, true, 61781, new Class[]{RoomInviteLog.class, String.class, String.class, String.class, String.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Bit value 8 (1 << 3) marks the fourth parameter, cardToolType; e.g. mask 8 gives 8 & 8 =
        // 8, so cardToolType becomes empty, while mask 0 keeps the caller's value. No other
        // parameter has a default here.
        if ((mask & 8) != 0) {
            cardToolType = "";
        }
        // Delegates to the instance method, which checks PatchProxy again before building the map.
        roomInviteLog.logRoomInvitationPopShow(classId, targetUid, type, cardToolType);
    }

    /**
     * Records room_invitation_pop_show with class, target_uid, type and room_mod; cardToolType is
     * reported as room_mod, the same key the mic popup uses for roomType.
     */
    public final void logRoomInvitationPopShow(String classId, String targetUid, String type, String cardToolType) {
        if (PatchProxy.proxy(new Object[]{classId, targetUid, type, cardToolType}, this, changeQuickRedirect, false, 61780, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = classId;
        hashMap.put("class", str == null ? "" : str);
        String str2 = targetUid;
        hashMap.put("target_uid", str2 == null ? "" : str2);
        String str3 = type;
        hashMap.put("type", str3 == null ? "" : str3);
        String str4 = cardToolType;
        hashMap.put("room_mod", str4 == null ? "" : str4);
        EventTracker.INSTANCE.recordEvent("room_invitation_pop_show", hashMap);
    }

    /**
     * 房间邀请弹窗点击（默认参数版本，未传 cardToolType 时为空串）
     */
    public static /* synthetic */ void logRoomInvitationPopClick$default(RoomInviteLog roomInviteLog, String classId, String targetUid, String type, String tab, String cardToolType, int mask, Object handler) {
        if (PatchProxy.proxy(new Object[]{roomInviteLog, classId, targetUid, type, tab, cardToolType, Integer.valueOf(mask), handler}, null, changeQuickRedirect, true, 61783, new Class[]{RoomInviteLog.class, String.class, String.class, String.class, String.class, String.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Bit value 16 (1 << 4) marks the fifth parameter, cardToolType, one place later than in
        // the show bridge because tab precedes it; mask 16 yields an empty cardToolType.
        if ((mask & 16) != 0) {
            cardToolType = "";
        }
        roomInviteLog.logRoomInvitationPopClick(classId, targetUid, type, tab, cardToolType);
    }

    /**
     * Like logRoomInvitationPopShow plus a tab key; a null in any of the five arguments becomes an
     * empty string.
     */
    public final void logRoomInvitationPopClick(String classId, String targetUid, String type, String tab, String cardToolType) {
        if (PatchProxy.proxy(new Object[]{classId, targetUid, type, tab, cardToolType}, this, changeQuickRedirect, false, 61782, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        String str = classId;
        hashMap.put("class", str == null ? "" : str);
        String str2 = targetUid;
        hashMap.put("target_uid", str2 == null ? "" : str2);
        String str3 = type;
        hashMap.put("type", str3 == null ? "" : str3);
        String str4 = tab;
        hashMap.put("tab", str4 == null ? "" : str4);
        String str5 = cardToolType;
        hashMap.put("room_mod", str5 == null ? "" : str5);
        // e.g. classId c, targetUid u, type t, tab null and cardToolType null give class c,
        // target_uid u, type t, an empty tab and an empty room_mod.
        EventTracker.INSTANCE.recordEvent("room_invitation_pop_click", hashMap);
    }
}
