package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.CloseHalfScreenEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to CloseHalfScreenEvent; subclasses override onEventMainThread.
 */
public abstract class CloseHalfScreenSubscriber extends EventSubscriber<CloseHalfScreenEvent> {
}
