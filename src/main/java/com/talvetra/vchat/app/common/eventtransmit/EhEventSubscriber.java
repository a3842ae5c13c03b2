package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.BareEvent18;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to BareEvent18; subclasses override onEventMainThread.
 */
public abstract class EhEventSubscriber extends EventSubscriber<BareEvent18> {
}
