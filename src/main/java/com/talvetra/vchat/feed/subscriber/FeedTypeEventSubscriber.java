/*
 * Abstract EventSubscriber typed to FeedTypeEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedTypeEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedTypeEventSubscriber extends EventSubscriber<FeedTypeEvent> {
}
