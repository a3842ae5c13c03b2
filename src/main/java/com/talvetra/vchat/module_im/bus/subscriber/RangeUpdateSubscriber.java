package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.bus.event.RangeUpdateEvent;

/**
 * Subscriber base typed to RangeUpdateEvent: the other user's distance changed. Subclasses override onEventMainThread.
 */
public abstract class RangeUpdateSubscriber extends EventSubscriber<RangeUpdateEvent> {
}
