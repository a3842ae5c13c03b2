package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted to close the room's open popup windows.
 */
public final class RoomPopupDismissEvent extends BaseEvent {
}
