package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.ShowEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ShowEvent; subclasses override onEventMainThread.
 */
public abstract class ChangeStateSubscriber extends EventSubscriber<ShowEvent> {
}
