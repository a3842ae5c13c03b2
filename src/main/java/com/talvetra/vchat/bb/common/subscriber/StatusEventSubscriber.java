package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.StatusEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to StatusEvent; subclasses override onEventMainThread.
 */
public abstract class StatusEventSubscriber extends EventSubscriber<StatusEvent> {
}
