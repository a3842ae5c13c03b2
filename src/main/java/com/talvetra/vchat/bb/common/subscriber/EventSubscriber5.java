package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.BooleanEvent06;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to BooleanEvent06; subclasses override onEventMainThread.
 */
public abstract class EventSubscriber5 extends EventSubscriber<BooleanEvent06> {
}
