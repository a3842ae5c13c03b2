package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.AttentionEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to AttentionEvent; subclasses override onEventMainThread.
 */
public abstract class AttentionSubscriber extends EventSubscriber<AttentionEvent> {
}
