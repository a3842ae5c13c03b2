package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.app.common.event.RelationChangeEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RelationChangeEvent; subclasses override onEventMainThread.
 */
public abstract class RelationChangeSubscriber extends EventSubscriber<RelationChangeEvent> {
}
