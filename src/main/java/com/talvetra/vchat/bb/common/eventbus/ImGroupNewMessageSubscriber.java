package com.talvetra.vchat.bb.common.eventbus;

import com.talvetra.vchat.bb.common.event.ImGroupNewMessageEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ImGroupNewMessageEvent; subclasses override onEventMainThread.
 */
public abstract class ImGroupNewMessageSubscriber extends EventSubscriber<ImGroupNewMessageEvent> {
}
