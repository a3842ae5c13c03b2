package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.event.GiftRedDotEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to GiftRedDotEvent; subclasses override onEventMainThread.
 */
public abstract class GiftRedDotSubscriber extends EventSubscriber<GiftRedDotEvent> {
}
