package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.MatchHomeEnterEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MatchHomeEnterEvent; subclasses override onEventMainThread.
 */
public abstract class MatchHomeEnterSubscriber extends EventSubscriber<MatchHomeEnterEvent> {
}
