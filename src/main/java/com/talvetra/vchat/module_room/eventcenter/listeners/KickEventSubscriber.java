package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomIdEvent;

/**
 * Subscriber base typed to RoomIdEvent (the user was kicked from a room); subclasses override onEventMainThread.
 */
public abstract class KickEventSubscriber extends EventSubscriber<RoomIdEvent> {
}
