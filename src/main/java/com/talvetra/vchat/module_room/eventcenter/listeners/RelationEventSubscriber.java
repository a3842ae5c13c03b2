package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RelationEvent;

/**
 * Subscriber base typed to RelationEvent (the user's relation to the room changed); subclasses override onEventMainThread.
 */
public abstract class RelationEventSubscriber extends EventSubscriber<RelationEvent> {
}
