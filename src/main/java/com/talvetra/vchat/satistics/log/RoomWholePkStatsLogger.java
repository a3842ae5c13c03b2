/*
 * Reports whole-room PK invite and matching-view events to EventTracker, each tagged with the
 * current room and its owner. Each method first offers the call to PatchProxy with the static
 * changeQuickRedirect hook and returns early if it reports isSupported. Otherwise it reads
 * ServiceManager.roomInfoService and ServiceManager.roomMembersHelperService at call time. It
 * falls back to an empty string when a service is unset or returns null, then records a fresh
 * two-key map under a fixed event name. The four methods build identical maps and differ only in
 * that name.
 */
package com.talvetra.vchat.satistics.log;

import com.talvetra.vchat.bb.common.service.RoomInfoService;
import com.talvetra.vchat.bb.common.service.RoomMembersHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Singleton whose only fields are the instance and the patch hook; room data is fetched from
 * ServiceManager on each call rather than cached.
 */
@Metadata
public final class RoomWholePkStatsLogger {

    /**
     * Callers use this instance; the constructor is private.
     */
    public static final RoomWholePkStatsLogger instance = new RoomWholePkStatsLogger();
    public static ChangeQuickRedirect changeQuickRedirect;

    private RoomWholePkStatsLogger() {
    }

    /**
     * With room id "r1" and owner "u9" the map is {room_id="r1", "ownerid:"="u9"}; with
     * roomInfoService unset, room_id is "".
     */
    public final void reportRoomWholePkInviteShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61735, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        // The static field is read once into a local, so the null check and the getCurrentRoomId
        // call act on the same object even if the field changes between them.
        RoomInfoService roomInfoService = ServiceManager.roomInfoService;
        String roomId = roomInfoService == null ? "" : roomInfoService.getCurrentRoomId();
        // Second guard for when the service exists but returns null; that case also becomes an
        // empty string.
        if (roomId == null) {
            roomId = "";
        }
        data.put("room_id", roomId);

        // The value stored under the owner key comes from getOwnerUserId. The key string
        // includes a trailing colon, and downstream consumers depend on that exact spelling.
        RoomMembersHelperService roomMembersHelperService = ServiceManager.roomMembersHelperService;
        // The owner id follows the same two-level fallback as the room id: a missing service or a
        // null result both give an empty string.
        String ownerid = roomMembersHelperService == null ? "" : roomMembersHelperService.getOwnerUserId();
        if (ownerid == null) {
            ownerid = "";
        }
        data.put("ownerid:", ownerid);

        EventTracker.INSTANCE.recordEvent("room_wholepk_invite_show", data);
    }

    /**
     * Builds the same room_id and owner pair as the invite-show report, recorded as
     * room_wholepk_matching_viewdata_click.
     */
    public final void reportRoomWholePkMatchingViewClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61736, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        RoomInfoService roomInfoService = ServiceManager.roomInfoService;
        String roomId = roomInfoService == null ? "" : roomInfoService.getCurrentRoomId();
        if (roomId == null) {
            roomId = "";
        }
        data.put("room_id", roomId);

        RoomMembersHelperService roomMembersHelperService = ServiceManager.roomMembersHelperService;
        String ownerid = roomMembersHelperService == null ? "" : roomMembersHelperService.getOwnerUserId();
        if (ownerid == null) {
            ownerid = "";
        }
        data.put("ownerid:", ownerid);

        EventTracker.INSTANCE.recordEvent("room_wholepk_matching_viewdata_click", data);
    }

    /**
     * Cancel click on the invite, carrying the same room_id and owner pair as the show report.
     */
    public final void reportRoomWholePkInviteCancelClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61737, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        RoomInfoService roomInfoService = ServiceManager.roomInfoService;
        String roomId = roomInfoService == null ? "" : roomInfoService.getCurrentRoomId();
        if (roomId == null) {
            roomId = "";
        }
        data.put("room_id", roomId);

        RoomMembersHelperService roomMembersHelperService = ServiceManager.roomMembersHelperService;
        String ownerid = roomMembersHelperService == null ? "" : roomMembersHelperService.getOwnerUserId();
        if (ownerid == null) {
            ownerid = "";
        }
        data.put("ownerid:", ownerid);

        EventTracker.INSTANCE.recordEvent("room_wholepk_invite_cancel_click", data);
    }

    /**
     * OK click on the invite; the map is built the same way and recorded as
     * room_wholepk_invite_ok_click.
     */
    public final void reportRoomWholePkInviteOkClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        RoomInfoService roomInfoService = ServiceManager.roomInfoService;
        String roomId = roomInfoService == null ? "" : roomInfoService.getCurrentRoomId();
        if (roomId == null) {
            roomId = "";
        }
        data.put("room_id", roomId);

        RoomMembersHelperService roomMembersHelperService = ServiceManager.roomMembersHelperService;
        String ownerid = roomMembersHelperService == null ? "" : roomMembersHelperService.getOwnerUserId();
        if (ownerid == null) {
            ownerid = "";
        }
        data.put("ownerid:", ownerid);

        EventTracker.INSTANCE.recordEvent("room_wholepk_invite_ok_click", data);
    }

}
