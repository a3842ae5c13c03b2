package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.UserIdEvent;

/**
 * Subscriber base typed to UserIdEvent (a request to appoint or remove a room manager); subclasses override onEventMainThread.
 */
public abstract class ManagerChangeEventSubscriber extends EventSubscriber<UserIdEvent> {
}
