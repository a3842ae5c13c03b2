package com.talvetra.vchat.bb.common.bus;

import com.talvetra.vchat.bb.common.event.ChatingStatusEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ChatingStatusEvent; subclasses override onEventMainThread.
 */
public abstract class ChatingStatusSubscriber extends EventSubscriber<ChatingStatusEvent> {
}
