package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted after the room VIP name was changed.
 */
public final class VipNameChangedEvent extends BaseEvent {
}
