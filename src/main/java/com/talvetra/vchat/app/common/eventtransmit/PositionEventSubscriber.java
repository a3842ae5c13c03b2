package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.PositionEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to PositionEvent; subclasses override onEventMainThread.
 */
public abstract class PositionEventSubscriber extends EventSubscriber<PositionEvent> {
}
