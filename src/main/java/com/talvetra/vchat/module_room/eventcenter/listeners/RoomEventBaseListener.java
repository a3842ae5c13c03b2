package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomStateChangedEvent;

/**
 * Subscriber base typed to RoomStateChangedEvent; subclasses override onEventMainThread.
 */
public abstract class RoomEventBaseListener extends EventSubscriber<RoomStateChangedEvent> {
}
