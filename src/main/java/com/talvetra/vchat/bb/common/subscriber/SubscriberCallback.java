package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.PaidUserOnlineEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to PaidUserOnlineEvent; subclasses override onEventMainThread.
 */
public abstract class SubscriberCallback extends EventSubscriber<PaidUserOnlineEvent> {
}
