/*
 * BaseEvent carrying a RoomModeEditBean that is passed to the constructor and returned by
 * getRoomModeEdit.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_room.entity.RoomModeEditBean;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomModeEditEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Not final, though nothing here reassigns it; the bean reference is shared with the caller,
     * not copied.
     */
    private RoomModeEditBean roomModeEdit;

    public RoomModeEditEvent(RoomModeEditBean roomModeEdit) {
        this.roomModeEdit = roomModeEdit;
    }

    public final RoomModeEditBean getRoomModeEdit() {
        return roomModeEdit;
    }
}
