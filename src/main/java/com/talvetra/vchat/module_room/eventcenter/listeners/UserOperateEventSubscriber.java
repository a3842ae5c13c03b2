package com.talvetra.vchat.module_room.eventcenter.listeners;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.StringPairEvent;

/**
 * Subscriber base typed to StringPairEvent (a room user operated on: user id and operation); subclasses override onEventMainThread.
 */
public abstract class UserOperateEventSubscriber extends EventSubscriber<StringPairEvent> {
}
