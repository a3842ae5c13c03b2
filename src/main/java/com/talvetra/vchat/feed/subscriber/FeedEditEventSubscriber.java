/*
 * Abstract EventSubscriber typed to FeedEditEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedEditEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedEditEventSubscriber extends EventSubscriber<FeedEditEvent> {
}
