package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.CreateRoomLoginEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CreateRoomLoginEvent; subclasses override onEventMainThread.
 */
public abstract class CreateRoomEventSubscriber extends EventSubscriber<CreateRoomLoginEvent> {
}
