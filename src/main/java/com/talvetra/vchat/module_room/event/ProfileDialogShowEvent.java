package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted after a member list of the room has opened a user's profile card.
 */
public final class ProfileDialogShowEvent extends BaseEvent {
}
