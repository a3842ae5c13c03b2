package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.CustomTagEvent;

/**
 * Subscriber base typed to CustomTagEvent; subclasses override onEventMainThread.
 */
public abstract class RoomEventSubscriberAJ extends EventSubscriber<CustomTagEvent> {
}
