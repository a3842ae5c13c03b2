package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.CountEvent2;

/**
 * Subscriber base typed to CountEvent2; subclasses override onEventMainThread.
 */
public abstract class EventSubscriber extends com.talvetra.vchat.framework.event.EventSubscriber<CountEvent2> {
}
