package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.CountEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CountEvent; subclasses override onEventMainThread.
 */
public abstract class FeedSendProgressSubscriber extends EventSubscriber<CountEvent> {
}
