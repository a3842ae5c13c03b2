/*
 * Abstract EventSubscriber typed to FeedPositionEvent; concrete handlers subclass it for that
 * event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedPositionEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedPositionEventSubscriber extends EventSubscriber<FeedPositionEvent> {
}
