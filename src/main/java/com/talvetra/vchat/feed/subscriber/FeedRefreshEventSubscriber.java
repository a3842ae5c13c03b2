/*
 * Abstract EventSubscriber typed to the shared FeedRefreshEvent; concrete handlers subclass it for
 * that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.app.common.event.FeedRefreshEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedRefreshEventSubscriber extends EventSubscriber<FeedRefreshEvent> {
}
