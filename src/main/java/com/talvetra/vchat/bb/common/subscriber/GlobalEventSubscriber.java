package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for any BaseEvent; subclasses override onEventMainThread.
 */
public abstract class GlobalEventSubscriber extends EventSubscriber<BaseEvent> {
}
