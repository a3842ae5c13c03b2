package com.talvetra.vchat.bb.common.eventbus;

import com.talvetra.vchat.bb.common.event.ImGroupCloseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ImGroupCloseEvent; subclasses override onEventMainThread.
 */
public abstract class ImGroupCloseSubscriber extends EventSubscriber<ImGroupCloseEvent> {
}
