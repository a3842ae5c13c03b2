package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomTipEvent;

/**
 * Subscriber base typed to RoomTipEvent; subclasses override onEventMainThread.
 */
public abstract class RoomEventSubscriberAM extends EventSubscriber<RoomTipEvent> {
}
