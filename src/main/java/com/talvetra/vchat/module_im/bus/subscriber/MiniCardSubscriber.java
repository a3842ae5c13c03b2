package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.MessageUpdateEvent;

/**
 * Subscriber base typed to MessageUpdateEvent: a group member's message was tapped, so the member's mini card opens. Subclasses override onEventMainThread.
 */
public abstract class MiniCardSubscriber extends EventSubscriber<MessageUpdateEvent> {
}
