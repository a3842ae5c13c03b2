package com.talvetra.vchat.module_im.dispatch.subscriber;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed by its subclass's event; subclasses override onEventMainThread.
 */
public abstract class ImMediaSubscriber<T extends BaseEvent> extends EventSubscriber<T> {
}
