/*
 * Records analytics events for room VIP prompts and for the room's bottom tab buttons. Each method
 * checks PatchProxy with its own id and returns early if the proxy reports isSupported. Otherwise
 * it fills a string map and passes it with a fixed event name to
 * EventTracker.INSTANCE.recordEvent. Null arguments are stored as empty strings, so each key the
 * method writes is present. The two tab-button methods also read VipHelper.INSTANCE.isSvip() at
 * call time and add the result as a y/n flag.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import com.talvetra.vchat.common.helper.VipHelper;

import java.util.HashMap;
import java.util.Map;

public final class RoomVipTracker {
    /**
     * Static patch hook consulted by every method through PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance. The private constructor prevents others.
     */
    public static final com.talvetra.vchat.satistics.log.RoomVipTracker INSTANCE = new RoomVipTracker();
    
    private RoomVipTracker() {
        super();
    }
    
    /**
     * 房间信息流vip展示
     */
    public final void reportRoomVipShow(java.lang.String type, java.lang.String class1, java.lang.String innersource) {
        // Proxy ids here run from 61640 to 61649, one per method.
        if (PatchProxy.proxy(new Object[]{type, class1, innersource}, this, changeQuickRedirect, false, 61640,
                new Class[]{String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        // The Java parameter is class1 because class is a reserved word, but the recorded key is
        // "class".
        map.put("class", class1 == null ? "" : class1);
        map.put("innersource", innersource == null ? "" : innersource);
        EventTracker.INSTANCE.recordEvent("room_vip_show", map);
    }
    
    /**
     * 信息流成为vip
     */
    public final void reportRoomVipBecomeClick(java.lang.String roomId, java.lang.String ownerId, java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{roomId, ownerId, type}, this, changeQuickRedirect, false, 61641,
                new Class[]{String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        map.put("room_id", roomId == null ? "" : roomId);
        // The owner is stored under "ownerid", with no underscore. The other VIP click methods
        // below use the same key.
        map.put("ownerid", ownerId == null ? "" : ownerId);
        EventTracker.INSTANCE.recordEvent("room_vip_become_click", map);
    }
    
    /**
     * This method and the next three record an identical room_id/ownerid map and differ only in
     * event name and proxy id.
     */
    public final void reportRoomVipBecomeSendGiftClick(java.lang.String roomId, java.lang.String ownerId) {
        if (PatchProxy.proxy(new Object[]{roomId, ownerId}, this, changeQuickRedirect, false, 61642,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("room_id", roomId == null ? "" : roomId);
        map.put("ownerid", ownerId == null ? "" : ownerId);
        EventTracker.INSTANCE.recordEvent("room_vip_become_sendgift_click", map);
    }
    
    public final void reportRoomVipBecomeCancelClick(java.lang.String roomId, java.lang.String ownerId) {
        if (PatchProxy.proxy(new Object[]{roomId, ownerId}, this, changeQuickRedirect, false, 61643,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("room_id", roomId == null ? "" : roomId);
        map.put("ownerid", ownerId == null ? "" : ownerId);
        EventTracker.INSTANCE.recordEvent("room_vip_become_cancel_click", map);
    }
    
    public final void reportRoomVipUpgradeClick(java.lang.String roomId, java.lang.String ownerId) {
        if (PatchProxy.proxy(new Object[]{roomId, ownerId}, this, changeQuickRedirect, false, 61644,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("room_id", roomId == null ? "" : roomId);
        map.put("ownerid", ownerId == null ? "" : ownerId);
        EventTracker.INSTANCE.recordEvent("room_vip_upgrade_click", map);
    }
    
    public final void reportRoomVipActivationClick(java.lang.String roomId, java.lang.String ownerId) {
        if (PatchProxy.proxy(new Object[]{roomId, ownerId}, this, changeQuickRedirect, false, 61645,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("room_id", roomId == null ? "" : roomId);
        map.put("ownerid", ownerId == null ? "" : ownerId);
        EventTracker.INSTANCE.recordEvent("room_vip_activation_click", map);
    }
    
    /**
     * 对应类型的会员列表展示
     */
    public final void reportRoomVipMemberListShow(java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61646, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        EventTracker.INSTANCE.recordEvent("room_vip_memberlist_show", map);
    }
    
    public final void reportRoomVipDescriptionShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61647, new Class[0], void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // An empty map is still passed, so the event goes through recordEvent rather than onEvent.
        EventTracker.INSTANCE.recordEvent("room_vip_description_show", map);
    }
    
    /**
     * 房间内房间底部tab按钮点击
     */
    public final void reportRoomButtonTabClick(java.lang.String type, java.lang.String class1,
            java.lang.String userType, java.lang.String roomClass) {
        if (PatchProxy.proxy(new Object[]{type, class1, userType, roomClass}, this, changeQuickRedirect, false, 61648,
                new Class[]{String.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        map.put("class", class1 == null ? "" : class1);
        map.put("user_type", userType == null ? "" : userType);
        map.put("roomclass", roomClass == null ? "" : roomClass);
        // isSvip is queried on each call, so the flag reflects VIP state at the moment of the
        // click. Example: true gives "y", false gives "n".
        map.put("if_svip", VipHelper.INSTANCE.isSvip() ? "y" : "n");
        EventTracker.INSTANCE.recordEvent("room_buttontab_click", map);
    }
    
    /**
     * 房间内房间底部tab按钮更多展开点击
     */
    public final void reportRoomButtonTabMoreClick(java.lang.String type, java.lang.String roomId,
            java.lang.String userType, java.lang.String btnType) {
        if (PatchProxy.proxy(new Object[]{type, roomId, userType, btnType}, this, changeQuickRedirect, false, 61649,
                new Class[]{String.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        // The roomId argument is written under the "roomclass" key. That is the same key
        // reportRoomButtonTabClick fills from its roomClass argument.
        map.put("roomclass", roomId == null ? "" : roomId);
        map.put("user_type", userType == null ? "" : userType);
        map.put("btn_type", btnType == null ? "" : btnType);
        // Uses the same live SVIP lookup and y/n mapping as reportRoomButtonTabClick.
        map.put("if_svip", VipHelper.INSTANCE.isSvip() ? "y" : "n");
        EventTracker.INSTANCE.recordEvent("room_buttontab_more_click", map);
    }
}
