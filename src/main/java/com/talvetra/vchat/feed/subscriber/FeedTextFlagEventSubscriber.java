/*
 * Abstract EventSubscriber typed to FeedTextFlagEvent; concrete handlers subclass it for that
 * event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedTextFlagEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedTextFlagEventSubscriber extends EventSubscriber<FeedTextFlagEvent> {
}
