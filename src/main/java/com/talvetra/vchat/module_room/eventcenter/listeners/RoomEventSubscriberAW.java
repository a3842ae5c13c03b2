package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for room kick events (RoomKickEvent); subclasses name the event type and override onEventMainThread.
 */
public abstract class RoomEventSubscriberAW<T extends BaseEvent> extends EventSubscriber<T> {
}
