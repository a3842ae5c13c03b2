package com.talvetra.vchat.module_im.dispatch.subscriber;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base for any event; subclasses override onEventMainThread and check the type.
 */
public abstract class ImHeartbeatSubscriber extends EventSubscriber<BaseEvent> {
}
