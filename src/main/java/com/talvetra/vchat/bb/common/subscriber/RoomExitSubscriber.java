package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.RoomExitEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RoomExitEvent; subclasses override onEventMainThread.
 */
public abstract class RoomExitSubscriber extends EventSubscriber<RoomExitEvent> {
}
