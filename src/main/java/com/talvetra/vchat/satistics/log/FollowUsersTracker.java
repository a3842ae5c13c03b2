/*
 * Records analytics events for follow-user items and for a chat-room invite panel. It builds a
 * string map and hands it to EventTracker.INSTANCE.recordEvent. Each method first offers the call
 * to PatchProxy with its own numeric id and returns early when the result reports isSupported.
 * Null arguments become empty strings, so each listed key is present in the map. The one exception
 * is feed_id, which is added only when it is non-empty. The static $default bridge lets callers
 * omit feedId and then forwards to reportFollowUsersShow.
 */
package com.talvetra.vchat.satistics.log;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class FollowUsersTracker {
    /**
     * Shared static hook handed to every PatchProxy.proxy call in this class. The per-method id
     * passed alongside it tells the calls apart.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The single instance callers go through. The private constructor stops others from being
     * made.
     */
    public static final com.talvetra.vchat.satistics.log.FollowUsersTracker INSTANCE = new FollowUsersTracker();
    
    private FollowUsersTracker() {
        super();
    }
    
    // Default-argument bridge: bit 8 of the mask means feedId was omitted and becomes null.
    public static void reportFollowUsersShow$default(FollowUsersTracker tracker, java.lang.String targetUid,
            java.lang.String userStatus, java.lang.String source, java.lang.String feedId, int mask, Object marker) {
        // Unlike the instance methods, this bridge passes null instead of this and true instead of
        // false, which marks it as the static entry in the proxy call.
        if (PatchProxy.proxy(new Object[]{tracker, targetUid, userStatus, source, feedId, new Integer(mask), marker},
                null, changeQuickRedirect, true, 61651,
                new Class[]{FollowUsersTracker.class, String.class, String.class, String.class, String.class, int.class,
                        Object.class},
                void.class).isSupported) {
            return;
        }
        // Only bit 8 is tested. Example: mask 8 forwards a null feedId, so no feed_id key is
        // recorded. Mask 0 forwards feedId unchanged. Any other bits have no effect.
        tracker.reportFollowUsersShow(targetUid, userStatus, source, (mask & 8) != 0 ? null : feedId);
    }
    
    public final void reportFollowUsersShow(java.lang.String targetUid, java.lang.String userStatus,
            java.lang.String source, java.lang.String feedId) {
        if (PatchProxy.proxy(new Object[]{targetUid, userStatus, source, feedId}, this, changeQuickRedirect, false, 61650,
                new Class[]{String.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        map.put("user_status", userStatus == null ? "" : userStatus);
        map.put("source", source == null ? "" : source);
        // TextUtils.isEmpty is true for both null and "". Either way the feed_id key is left out
        // rather than sent empty, unlike the three keys above it.
        if (!TextUtils.isEmpty(feedId)) {
            map.put("feed_id", feedId == null ? "" : feedId);
        }
        EventTracker.INSTANCE.recordEvent("message_latest_follow_users_show", map);
    }
    
    /**
     * Builds the same map shape as reportFollowUsersShow and differs only in event name and proxy
     * id. A change to the keys should be made in both methods.
     */
    public final void reportFollowUsersClick(java.lang.String targetUid, java.lang.String userStatus,
            java.lang.String source, java.lang.String feedId) {
        if (PatchProxy.proxy(new Object[]{targetUid, userStatus, source, feedId}, this, changeQuickRedirect, false, 61652,
                new Class[]{String.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        map.put("user_status", userStatus == null ? "" : userStatus);
        map.put("source", source == null ? "" : source);
        if (!TextUtils.isEmpty(feedId)) {
            map.put("feed_id", feedId == null ? "" : feedId);
        }
        EventTracker.INSTANCE.recordEvent("message_latest_follow_users_click", map);
    }
    
    public final void reportChatRoomInviteFriendsShow(java.lang.String ownerId) {
        if (PatchProxy.proxy(new Object[]{ownerId}, this, changeQuickRedirect, false, 61653, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // owner_id is present even for a null ownerId, in which case it holds "".
        map.put("owner_id", ownerId == null ? "" : ownerId);
        EventTracker.INSTANCE.recordEvent("chatroom_invitefriends_show", map);
    }
}
