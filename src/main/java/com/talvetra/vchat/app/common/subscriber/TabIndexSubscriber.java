package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.SizeEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SizeEvent; subclasses override onEventMainThread.
 */
public abstract class TabIndexSubscriber extends EventSubscriber<SizeEvent> {
}
