/*
 * Abstract EventSubscriber typed to FeedCountEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedCountEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedCountEventSubscriber extends EventSubscriber<FeedCountEvent> {
}
