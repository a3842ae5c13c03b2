/*
 * Abstract EventSubscriber typed to FeedDeleteEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedDeleteEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedDeleteEventSubscriber extends EventSubscriber<FeedDeleteEvent> {
}
