package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for the room link session's events (RoomTokenEvent); subclasses name the event type and override onEventMainThread.
 */
public abstract class RoomLinkSessionListener<T extends BaseEvent> extends EventSubscriber<T> {
}
