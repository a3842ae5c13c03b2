package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RoomEventEnd; subclasses override onEventMainThread.
 */
public abstract class RoomEventEndSubscriber extends EventSubscriber<RoomEventEnd> {
}
