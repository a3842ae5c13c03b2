/*
 * An abstract subscriber whose subclasses handle only RoomVipUpdateEvent events.
 */
package com.talvetra.vchat.module_room.handlers;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.event.RoomVipUpdateEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoomGuestHandler extends EventSubscriber<RoomVipUpdateEvent> {
}
