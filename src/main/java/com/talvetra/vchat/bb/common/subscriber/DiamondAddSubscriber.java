package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.entity.DiamondAddEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to DiamondAddEvent; subclasses override onEventMainThread.
 */
public abstract class DiamondAddSubscriber extends EventSubscriber<DiamondAddEvent> {
}
