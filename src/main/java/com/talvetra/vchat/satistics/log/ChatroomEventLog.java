/*
 * Reports voice chatroom tab, invite-friends list and feed follow-card events to EventTracker
 * through the INSTANCE singleton. Every method is gated by PatchProxy so a hot patch can replace
 * it, then fills a fresh map of string values and records it under a fixed event name. The methods
 * share no state beyond the static hook field, so calls may come in any order.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 语聊房及信息流打点上报
 */
@kotlin.Metadata
public final class ChatroomEventLog {
    /**
     * Hot-patch hook read by every PatchProxy.proxy call in this class; nothing here assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final ChatroomEventLog INSTANCE = new ChatroomEventLog();

    private ChatroomEventLog() {
    }

    /**
     * 语聊房标签曝光日志
     */
    public final void logChatroomTabShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61749, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Tab show and click events send an empty parameter map.
        HashMap hashMap = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("chatroom_tab_show", (Map) hashMap);
    }

    /**
     * 语聊房标签点击日志
     */
    public final void logChatroomTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61750, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("chatroom_tab_click", (Map) hashMap);
    }

    /**
     * 「邀请好友」列表曝光日志
     *
     * @param typeValue  标签类型
     * @param classValue 页面类型
     */
    public final void logInviteFriendsListShow(int typeValue, int classValue) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(typeValue), Integer.valueOf(classValue)}, this, changeQuickRedirect, false, 61751, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        // Both ints become decimal strings, e.g. typeValue 1 and classValue 3 give type "1" and
        // class "3".
        hashMap.put("class", String.valueOf(classValue));
        hashMap.put("type", String.valueOf(typeValue));
        EventTracker.INSTANCE.recordEvent("chatroom_invitefriends_friendslists_show", hashMap);
    }

    /**
     * 「邀请好友」列表点击邀请按钮日志
     *
     * @param value 标签类型
     */
    public final void logInviteFriendsInviteClick(int value) {
        // Unlike the list show event, only the tab type is reported here, with no page class.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, this, changeQuickRedirect, false, 61752, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap<>();
        hashMap.put("type", String.valueOf(value));
        EventTracker.INSTANCE.recordEvent("chatroom_invitefriends_friendslists_invite_click", hashMap);
    }

    /**
     * 信息流关注卡片点击上报
     *
     * @param userLabel         用户标签
     * @param initiatorUid      目标用户ID
     * @param roomId            房间ID
     */
    public final void logFeedFollowCardClick(String userLabel, String initiatorUid, String roomId) {
        // The three strings are passed to the hook unchanged; a supported patch ends the call
        // before any map is built.
        if (PatchProxy.proxy(new Object[]{userLabel, initiatorUid, roomId}, this, changeQuickRedirect, false, 61753, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map eventMap = new HashMap<>();
        String str = userLabel;
        // A null user label, target uid or room id each becomes an empty string, so all three keys
        // are always sent.
        eventMap.put("user_label", str == null ? "" : str);
        String str2 = initiatorUid;
        eventMap.put("target_uid", str2 == null ? "" : str2);
        String str3 = roomId;
        eventMap.put("room_id", str3 == null ? "" : str3);
        EventTracker.INSTANCE.recordEvent("feed_follow_card_click", eventMap);
    }

    /**
     * 信息流关注卡片曝光上报
     *
     * @param userLabel         用户标签
     * @param initiatorUid      目标用户ID
     * @param roomId            房间ID
     */
    public final void logFeedFollowCardShow(String userLabel, String initiatorUid, String roomId) {
        if (PatchProxy.proxy(new Object[]{userLabel, initiatorUid, roomId}, this, changeQuickRedirect, false, 61754, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map eventMap = new HashMap<>();
        String str = userLabel;
        eventMap.put("user_label", str == null ? "" : str);
        String str2 = initiatorUid;
        eventMap.put("target_uid", str2 == null ? "" : str2);
        String str3 = roomId;
        eventMap.put("room_id", str3 == null ? "" : str3);
        // Builds the same three keys as logFeedFollowCardClick; only the event name differs.
        EventTracker.INSTANCE.recordEvent("feed_follow_card_show", eventMap);
    }
}
