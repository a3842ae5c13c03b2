package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.MatchResultEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MatchResultEvent; subclasses override onEventMainThread.
 */
public abstract class MatchMethodSubscriber extends EventSubscriber<MatchResultEvent> {
}
