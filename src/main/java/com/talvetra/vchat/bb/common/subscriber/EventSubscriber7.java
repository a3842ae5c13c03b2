package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.EventWrapper;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to EventWrapper; subclasses override onEventMainThread.
 */
public abstract class EventSubscriber7 extends EventSubscriber<EventWrapper> {
}
