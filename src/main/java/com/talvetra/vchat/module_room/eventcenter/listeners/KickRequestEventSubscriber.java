package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.UserStatusEvent;

/**
 * Subscriber base typed to UserStatusEvent (a request to kick a room member); subclasses override onEventMainThread.
 */
public abstract class KickRequestEventSubscriber extends EventSubscriber<UserStatusEvent> {
}
