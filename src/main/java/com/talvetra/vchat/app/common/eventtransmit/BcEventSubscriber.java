package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.DismissEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to DismissEvent; subclasses override onEventMainThread.
 */
public abstract class BcEventSubscriber extends EventSubscriber<DismissEvent> {
}
