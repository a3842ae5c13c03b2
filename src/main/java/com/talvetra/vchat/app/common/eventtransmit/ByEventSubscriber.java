package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.CancelEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CancelEvent; subclasses override onEventMainThread.
 */
public abstract class ByEventSubscriber extends EventSubscriber<CancelEvent> {
}
