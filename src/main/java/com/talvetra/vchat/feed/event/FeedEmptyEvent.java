/*
 * Event with no payload, whose type alone is the signal subscribers react to.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;

public final class FeedEmptyEvent extends BaseEvent {
    public FeedEmptyEvent() {

    }
}
