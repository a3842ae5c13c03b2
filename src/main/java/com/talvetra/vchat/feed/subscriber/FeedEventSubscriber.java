/*
 * Abstract EventSubscriber typed to the shared FeedEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.app.common.event.FeedEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedEventSubscriber extends EventSubscriber<FeedEvent> {
}
