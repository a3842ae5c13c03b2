package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.TwoStringEvent02;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to TwoStringEvent02; subclasses override onEventMainThread.
 */
public abstract class EventSubscriber4 extends EventSubscriber<TwoStringEvent02> {
}
