package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for any one event type T; subclasses override onEventMainThread.
 */
public abstract class TEventSubscriber<T extends BaseEvent> extends EventSubscriber<T> {
}
