package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.MicSeatEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MicSeatEvent; subclasses override onEventMainThread.
 */
public abstract class MicSeatEventSubscriber extends EventSubscriber<MicSeatEvent> {
}
