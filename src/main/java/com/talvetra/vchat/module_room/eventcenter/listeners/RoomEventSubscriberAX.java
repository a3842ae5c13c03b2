package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomPauseEvent;

/**
 * Subscriber base typed to RoomPauseEvent; subclasses override onEventMainThread.
 */
public abstract class RoomEventSubscriberAX extends EventSubscriber<RoomPauseEvent> {
}
