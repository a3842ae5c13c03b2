package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.event.RelationChangedEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RelationChangedEvent; subclasses override onEventMainThread.
 */
public abstract class RelationEventSubscriber extends EventSubscriber<RelationChangedEvent> {
}
