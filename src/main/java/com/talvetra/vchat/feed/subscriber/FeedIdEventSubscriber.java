/*
 * Abstract EventSubscriber typed to FeedIdEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedIdEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedIdEventSubscriber extends EventSubscriber<FeedIdEvent> {
}
