/*
 * Abstract EventSubscriber typed to FeedDetailEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedDetailEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedDetailEventSubscriber extends EventSubscriber<FeedDetailEvent> {
}
