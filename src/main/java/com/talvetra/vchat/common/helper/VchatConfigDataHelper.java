/*
 * Keeps a singleton of room-related settings: a preference-backed auto-show time for the room
 * relation pop, a push-check timestamp, and the floating-mode state of the room.
 * onRoomActivityDestroy records which room went floating and when. backRoomNeedShowAutoMember
 * reads that state together with the stored time to pick a delay when the room is shown again.
 */
package com.talvetra.vchat.common.helper;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VchatConfigDataHelper implements Serializable {
    /**
     * Lower bound returned by backRoomNeedShowAutoMember once the remaining time drops to 10000 or
     * less.
     */
    private static final int MIN_TIME = 10000;
    public static ChangeQuickRedirect changeQuickRedirect;
    public String floatingModeRoomid;
    public long roomInFloatingTimeStmp;
    public Map<String, String> recordRopInRoomHasShow = new HashMap();

    /**
     * Returns the stored time times 60 unless the current room is the one that went floating. In
     * that case it takes the stored time times 1000 minus the elapsed milliseconds, floored at
     * MIN_TIME. With a stored time of 30 and floating started 5000 ms ago, 30000 - 5000 gives
     * 25000; after 25000 ms the 5000 left is raised to 10000; after 30000 ms or more, or in
     * another room, it gives 1800.
     */
    public int backRoomNeedShowAutoMember() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18031, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (this.roomInFloatingTimeStmp == 0 || TextUtils.isEmpty(this.floatingModeRoomid) || !this.floatingModeRoomid.equals(ServiceManager.roomInfoService != null ? ServiceManager.roomInfoService.getRoomTagId() : "")) {
            return getRoomRelationPopAutoShowTime() * 60;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.roomInFloatingTimeStmp >= ((long) (getRoomRelationPopAutoShowTime() * 1000))) {
                return getRoomRelationPopAutoShowTime() * 60;
            }
            int roomRelationPopAutoShowTime = (int) (((float) (1000 * getRoomRelationPopAutoShowTime())) - ((float) (currentTimeMillis - this.roomInFloatingTimeStmp)));
            if (roomRelationPopAutoShowTime <= 10000) {
                return MIN_TIME;
            }
            return roomRelationPopAutoShowTime;
        }
    }

    private VchatConfigDataHelper() {
    }

    /**
     * The instance is built by the Holder class on first use, so every caller gets the same
     * object.
     */
    public static VchatConfigDataHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18032, new Class[0], VchatConfigDataHelper.class);
        if (result.isSupported) {
            return (VchatConfigDataHelper) result.result;
        }
        return Holder.INSTANCE;
    }

    public void setRoomRelationPopAutoShowTime(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 18033, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PreferenceCache.getInstance().put("sp_key_4_room_relation_pop_auto_show_time", Integer.valueOf(time));
    }

    public boolean roomRelationPopAutoShowOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18034, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The preference defaults to 0, so the pop counts as off until a positive time is set.
        return getRoomRelationPopAutoShowTime() > 0;
    }

    public int getRoomRelationPopAutoShowTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18035, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return ((Integer) PreferenceCache.getInstance().get("sp_key_4_room_relation_pop_auto_show_time", 0)).intValue();
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18036, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = this.recordRopInRoomHasShow;
        if (map != null) {
            map.clear();
            // The map is set to null after clearing, so later readers of recordRopInRoomHasShow
            // get null and a second clear does nothing.
            this.recordRopInRoomHasShow = null;
        }
    }

    public void saveCheckPushTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18037, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stores the current time in milliseconds under the push-check key.
        PreferenceCache.getInstance().put("sp_key_4_push_check", Long.valueOf(System.currentTimeMillis()));
    }

    private long getLastCheckPushTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18038, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return ((Long) PreferenceCache.getInstance().get("sp_key_4_push_check", 0L)).longValue();
    }

    public boolean pushPermissionCheck() {
        return false;
    }

    // When the room is left for good the floating state is reset, otherwise the room goes into floating mode.
    public void onRoomActivityDestroy(boolean exitRoom) {
        if (PatchProxy.proxy(new Object[]{new Byte(exitRoom ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 18039, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (exitRoom) {
            this.floatingModeRoomid = null;
            this.roomInFloatingTimeStmp = 0;
        } else {
            // With no roomInfoService the id is "", which backRoomNeedShowAutoMember treats as not
            // floating.
            this.floatingModeRoomid = ServiceManager.roomInfoService != null ? ServiceManager.roomInfoService.getRoomTagId() : "";
            this.roomInFloatingTimeStmp = System.currentTimeMillis();
        }
    }

    public static class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final VchatConfigDataHelper INSTANCE = new VchatConfigDataHelper();
    }
}
