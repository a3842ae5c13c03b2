package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.MatchMethodEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MatchMethodEvent; subclasses override onEventMainThread.
 */
public abstract class MatchMethodSubscriber extends EventSubscriber<MatchMethodEvent> {
}
