package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.LogoutEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to LogoutEvent; subclasses override onEventMainThread.
 */
public abstract class MessageUpdateSubscriber extends EventSubscriber<LogoutEvent> {
}
