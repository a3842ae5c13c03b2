/*
 * Reports chat-room, IM-list, invitation, meet-friends and wallet events to EventTracker through
 * one shared INSTANCE. Every method first asks the Robust PatchProxy whether a patch handles the
 * call, and returns without reporting if one does. If no patch handles it, the no-argument methods
 * send a fixed event name through onEvent. The one-argument methods build a one-entry map and send
 * it through recordEvent. Most of them drop the event when the argument is null, but
 * reportMeetFriendsTake still sends its event with an empty string.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

@kotlin.Metadata
public final class ChatRoomLog {
    /**
     * Robust patch hook read by every PatchProxy.proxy call in this class; nothing in the class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built eagerly when the class initializes; the private constructor leaves this as the only
     * instance, so callers use ChatRoomLog.INSTANCE.
     */
    public static final ChatRoomLog INSTANCE = new ChatRoomLog();
    
    public final void reportRoomBubbleShow() {
        // When isSupported is true, a patch has taken over this method, so the original body is
        // skipped and nothing is reported here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61472, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("room_bubble_show");
    }
    
    public final void reportChatRoomFollowClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61473, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // A null type sends no event at all, not an event with a missing or empty value. For
        // example, reportChatRoomFollowClick(null) reports nothing, while "a" sends
        // chatroom_follow_click with {type=a}.
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        EventTracker.INSTANCE.recordEvent("chatroom_follow_click", map);
    }
    
    public final void reportChatRoomFollowMoreClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61474, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_follow_more_click");
    }
    
    public final void reportImListHeadClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61477, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        EventTracker.INSTANCE.recordEvent("im_list_head_click", map);
    }
    
    public final void reportInvitationPopupClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61478, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        EventTracker.INSTANCE.recordEvent("invitation_popup_click", map);
    }
    
    public final void reportMeetFriendsTake(@org.jetbrains.annotations.Nullable()
    java.lang.String remoteId) {
        if (PatchProxy.proxy(new Object[]{remoteId}, this, changeQuickRedirect, false, 61481, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Unlike the other one-argument reporters here, a null id does not stop the event: null
        // becomes {remoted_id=""}. The key sent is remoted_id, so consumers must match that exact
        // string.
        map.put("remoted_id", remoteId == null ? "" : remoteId);
        EventTracker.INSTANCE.recordEvent("meet_friends_take", map);
    }
    
    public final void reportMyWalletNowPayClick(@org.jetbrains.annotations.Nullable()
    java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61482, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (type == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The event name is mywallet_nowpay_click, written without the separators the method name
        // suggests; rename the method freely, but keep this string.
        EventTracker.INSTANCE.recordEvent("mywallet_nowpay_click", map);
    }
    
    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private ChatRoomLog() {
        super();
    }
}
