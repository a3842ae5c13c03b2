package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.IntEvent01;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to IntEvent01; subclasses override onEventMainThread.
 */
public abstract class DtEventSubscriber extends EventSubscriber<IntEvent01> {
}
