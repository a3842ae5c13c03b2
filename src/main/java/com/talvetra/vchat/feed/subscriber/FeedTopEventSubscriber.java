/*
 * Abstract EventSubscriber typed to FeedTopEvent; handlers subclass it for that event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedTopEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedTopEventSubscriber extends EventSubscriber<FeedTopEvent> {
}
