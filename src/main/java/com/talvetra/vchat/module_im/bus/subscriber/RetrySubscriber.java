package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.MessageSendEvent;

/**
 * Subscriber base typed to MessageSendEvent: a failed message was tapped to be sent again. Subclasses override onEventMainThread.
 */
public abstract class RetrySubscriber extends EventSubscriber<MessageSendEvent> {
}
