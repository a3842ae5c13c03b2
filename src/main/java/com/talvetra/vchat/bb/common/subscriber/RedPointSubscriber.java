package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.RedPointEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RedPointEvent; subclasses override onEventMainThread.
 */
public abstract class RedPointSubscriber extends EventSubscriber<RedPointEvent> {
}
