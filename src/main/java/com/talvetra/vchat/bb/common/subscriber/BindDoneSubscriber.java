package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.BindDoneEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to BindDoneEvent; subclasses override onEventMainThread.
 */
public abstract class BindDoneSubscriber extends EventSubscriber<BindDoneEvent> {
}
