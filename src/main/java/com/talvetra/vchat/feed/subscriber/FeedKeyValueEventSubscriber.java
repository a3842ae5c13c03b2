/*
 * Abstract EventSubscriber typed to FeedKeyValueEvent; concrete handlers subclass it for that
 * event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedKeyValueEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedKeyValueEventSubscriber extends EventSubscriber<FeedKeyValueEvent> {
}
