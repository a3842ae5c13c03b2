package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CountEvent2; subclasses override onEventMainThread.
 */
public abstract class LogoutSubscriber extends EventSubscriber<CountEvent2> {
}
