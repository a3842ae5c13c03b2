package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.bb.common.event.AtUserEvent;

/**
 * Subscriber base typed to AtUserEvent: a group member was picked to be mentioned with @. Subclasses override onEventMainThread.
 */
public abstract class AtUserSubscriber extends EventSubscriber<AtUserEvent> {
}
