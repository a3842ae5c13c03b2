/*
 * Abstract EventSubscriber typed to FeedKeyCountEvent; concrete handlers subclass it for that
 * event.
 */
package com.talvetra.vchat.feed.subscriber;

import com.talvetra.vchat.feed.event.FeedKeyCountEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class FeedKeyCountEventSubscriber extends EventSubscriber<FeedKeyCountEvent> {
}
