/*
 * Accepts a message only if it targets the room the client is in. It wraps the message in a
 * RoomMessage first and queues a profile load when the sender cannot be found locally.
 */
package com.talvetra.vchat.module_room.message;

import android.text.TextUtils;

import com.talvetra.vchat.module_room.RoomUserProfileLoader;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

public class RoomMessageRouter {

    private RoomMessageRouter() {
    }

    private static final RoomMessageRouter INSTANCE = new RoomMessageRouter();

    public static RoomMessageRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The wrapper is attached before the room check, so even messages that return false leave with
     * a RoomMessage marked as user-sent; an empty or different target returns false.
     */
    public boolean dispatchMessage(AbstractRoomVchatMessage message) {
        if (message.getRoomMessage() == null) {
            RoomMessage roomMessage = new RoomMessage();
            roomMessage.isUserMessage = true;
            roomMessage.vchatMessage = message;
            message.setRoomMessage(roomMessage);
        }
        String to = message.getTo();
        if (TextUtils.isEmpty(to) || !TextUtils.equals(to, RoomStateManager.getInstance().roomId)) {
            return false;
        }
        String from = message.getFrom();
        // A missing user helper service counts as no info, so in that case only room membership
        // decides.
        if (RoomMemberManager.getInstance().getMember(from) == null
                && (ServiceManager.vchatUserHelperService == null ? null : ServiceManager.vchatUserHelperService.getUserInfo(from)) == null) {
            // sender is unknown locally, queue a profile load
            RoomUserProfileLoader.enqueueUser(from);
        }
        return true;
    }


}
