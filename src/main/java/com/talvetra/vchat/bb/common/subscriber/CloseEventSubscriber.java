package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.StopEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to StopEvent; subclasses override onEventMainThread.
 */
public abstract class CloseEventSubscriber extends EventSubscriber<StopEvent> {
}
