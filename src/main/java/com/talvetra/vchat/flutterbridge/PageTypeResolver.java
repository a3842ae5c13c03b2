/*
 * Works out a page-type label from the activity that ActivityTracker finds for the room and chat
 * classes. A room gives "room_super" or "room_normal" depending on RoomStateManager's custom mode,
 * and a chat gives "im_group" or "im_1v1".
 */
package com.talvetra.vchat.flutterbridge;

import android.app.Activity;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class PageTypeResolver {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final PageTypeResolver INSTANCE = new PageTypeResolver();

    private PageTypeResolver() {
    }

    /**
     * Page type of the most recent room or chat activity.
     */
    public final String getPageType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24810, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // If no matching activity is found, activity is null, both flags stay false, and the
        // result falls through to "im_1v1".
        Activity activity = ActivityTracker.INSTANCE.findActivityByClasses(RoomActivity.class, ChatActivity.class);
        boolean isRoom = false;
        boolean isGroupChat = false;
        if (activity instanceof RoomActivity) {
            isRoom = true;
        } else if (activity instanceof ChatActivity) {
            // A chat activity only sets isGroupChat; isRoom stays false, so the room branch below
            // is skipped.
            isGroupChat = ((ChatActivity) activity).isGroupChat();
        }
        if (isRoom) {
            // Custom mode is only consulted for rooms; for example, a RoomActivity with custom
            // mode on gives "room_super".
            return RoomStateManager.getInstance().isCustomMode() ? "room_super" : "room_normal";
        }
        return isGroupChat ? "im_group" : "im_1v1";
    }
}
