/*
 * Abstract EventSubscriber typed to FeedFlagEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedFlagEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedFlagEventSubscriber extends EventSubscriber<FeedFlagEvent> {
}
