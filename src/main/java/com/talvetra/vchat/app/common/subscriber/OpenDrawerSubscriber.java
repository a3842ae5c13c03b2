package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.SignalEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SignalEvent; subclasses override onEventMainThread.
 */
public abstract class OpenDrawerSubscriber extends EventSubscriber<SignalEvent> {
}
