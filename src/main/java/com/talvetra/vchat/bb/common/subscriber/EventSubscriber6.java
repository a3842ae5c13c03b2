package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.FiveFieldEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to FiveFieldEvent; subclasses override onEventMainThread.
 */
public abstract class EventSubscriber6 extends EventSubscriber<FiveFieldEvent> {
}
