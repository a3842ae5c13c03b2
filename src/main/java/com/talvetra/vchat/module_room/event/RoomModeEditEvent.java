/*
 * Event wrapping one RoomModeEditBean in a final field set by the constructor; the class adds no
 * other state or behavior.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomModeEditEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomModeEditBean modeEdit;

    public RoomModeEditEvent(RoomModeEditBean modeEdit) {
        this.modeEdit = modeEdit;
    }
}
