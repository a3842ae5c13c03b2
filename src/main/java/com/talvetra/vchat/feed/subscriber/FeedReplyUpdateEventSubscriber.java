package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedReplyUpdateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base bound to FeedReplyUpdateEvent; subclasses supply the handling.
 */
public abstract class FeedReplyUpdateEventSubscriber extends EventSubscriber<FeedReplyUpdateEvent> {
}
