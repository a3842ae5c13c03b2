package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomHatUpdateEvent;

/**
 * Subscriber base typed to RoomHatUpdateEvent (a member's hat was updated); subclasses override onEventMainThread.
 */
public abstract class RoomEventWatcherAlt extends EventSubscriber<RoomHatUpdateEvent> {
}
