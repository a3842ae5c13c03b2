package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomStateChangedEvent;

/**
 * Subscriber base typed to RoomStateChangedEvent (posted when a relation or follow state shown in
 * the room changes); subclasses override onEventMainThread.
 */
public abstract class RoomStateSubscriber extends EventSubscriber<RoomStateChangedEvent> {
}
