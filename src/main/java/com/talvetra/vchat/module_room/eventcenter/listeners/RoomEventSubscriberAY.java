package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomResumeEvent;

/**
 * Subscriber base typed to RoomResumeEvent; subclasses override onEventMainThread.
 */
public abstract class RoomEventSubscriberAY extends EventSubscriber<RoomResumeEvent> {
}
