package com.talvetra.vchat.module_im.dispatch.subscriber;

import com.talvetra.vchat.app.common.event.EnabledEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to EnabledEvent (the love-match switch state); subclasses override onEventMainThread.
 */
public abstract class EnabledEventSubscriber extends EventSubscriber<EnabledEvent> {
}
