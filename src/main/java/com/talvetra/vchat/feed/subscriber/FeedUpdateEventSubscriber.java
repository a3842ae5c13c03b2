/*
 * Abstract EventSubscriber typed to FeedUpdateEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedUpdateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedUpdateEventSubscriber extends EventSubscriber<FeedUpdateEvent> {
}
