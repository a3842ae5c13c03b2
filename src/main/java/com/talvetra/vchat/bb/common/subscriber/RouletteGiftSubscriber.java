package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.RouletteGiftResultEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RouletteGiftResultEvent; subclasses override onEventMainThread.
 */
public abstract class RouletteGiftSubscriber extends EventSubscriber<RouletteGiftResultEvent> {
}
