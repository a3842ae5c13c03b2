package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for room switch events (RoomSwitchEvent); subclasses name the event type and override onEventMainThread.
 */
public abstract class RoomEventSubscriberAV<T extends BaseEvent> extends EventSubscriber<T> {
}
