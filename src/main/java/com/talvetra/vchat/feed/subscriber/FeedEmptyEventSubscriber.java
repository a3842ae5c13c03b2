/*
 * Abstract EventSubscriber typed to FeedEmptyEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedEmptyEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedEmptyEventSubscriber extends EventSubscriber<FeedEmptyEvent> {
}
