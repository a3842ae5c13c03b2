/*
 * Abstract EventSubscriber typed to FeedCommentResponseEvent; concrete handlers subclass it to
 * receive that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedCommentResponseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedCommentResponseEventSubscriber extends EventSubscriber<FeedCommentResponseEvent> {
}
