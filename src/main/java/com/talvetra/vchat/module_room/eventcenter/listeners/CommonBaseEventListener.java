package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for any event; subclasses override onEventMainThread and pick the events they handle.
 */
public abstract class CommonBaseEventListener extends EventSubscriber<BaseEvent> {
}
