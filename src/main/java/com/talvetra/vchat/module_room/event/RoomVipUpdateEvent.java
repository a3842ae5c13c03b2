package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when the room's VIP data changed; the VIP window reloads it.
 */
public final class RoomVipUpdateEvent extends BaseEvent {
}
