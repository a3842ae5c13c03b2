package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.BooleanEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to BooleanEvent; subclasses override onEventMainThread.
 */
public abstract class DrawerLockSubscriber extends EventSubscriber<BooleanEvent> {
}
