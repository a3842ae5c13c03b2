package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to GiftSendEvent; subclasses override onEventMainThread.
 */
public abstract class GiftSendEventSubscriber extends EventSubscriber<GiftSendEvent> {
}
