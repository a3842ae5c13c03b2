package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.WebPageEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to WebPageEvent; subclasses override onEventMainThread.
 */
public abstract class TabTagSubscriber extends EventSubscriber<WebPageEvent> {
}
