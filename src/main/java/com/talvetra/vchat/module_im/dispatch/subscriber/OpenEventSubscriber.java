package com.talvetra.vchat.module_im.dispatch.subscriber;

import com.talvetra.vchat.app.common.event.OpenEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to OpenEvent; subclasses override onEventMainThread.
 */
public abstract class OpenEventSubscriber extends EventSubscriber<OpenEvent> {
}
