package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.HomeDataIndexEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to HomeDataIndexEvent; subclasses override onEventMainThread.
 */
public abstract class NewHomeRootSubscriber extends EventSubscriber<HomeDataIndexEvent> {
}
