package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.IndexEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to IndexEvent; subclasses override onEventMainThread.
 */
public abstract class FeedNotifyCountSubscriber extends EventSubscriber<IndexEvent> {
}
