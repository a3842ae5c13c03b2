/*
 * Abstract EventSubscriber typed to FeedLiveListEvent; concrete handlers subclass it for that
 * event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedLiveListEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedLiveListEventSubscriber extends EventSubscriber<FeedLiveListEvent> {
}
