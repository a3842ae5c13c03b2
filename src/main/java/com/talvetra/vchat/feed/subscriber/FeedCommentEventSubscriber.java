/*
 * Abstract EventSubscriber typed to FeedCommentEvent; concrete handlers subclass it to receive
 * that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedCommentEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedCommentEventSubscriber extends EventSubscriber<FeedCommentEvent> {
}
