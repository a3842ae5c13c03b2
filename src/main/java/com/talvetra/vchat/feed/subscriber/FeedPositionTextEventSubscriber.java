/*
 * Abstract EventSubscriber typed to FeedPositionTextEvent; concrete handlers subclass it for that
 * event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedPositionTextEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedPositionTextEventSubscriber extends EventSubscriber<FeedPositionTextEvent> {
}
