package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a member's card is opened from the room's member list.
 */
public final class ProfileOpenEvent extends BaseEvent {
}
